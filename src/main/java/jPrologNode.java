/*
 * Represents every Prolog term as a tree node. The name is the functor or atom, head points to the
 * first argument, and next chains siblings, so argument lists and goal conjunctions are both
 * sibling chains. Lists use "." cells whose head is the element, with the element's next as the
 * tail, ending in "[]". Arity, the variable test, list flattening and printing all walk these
 * links.
 */
import java.util.Vector;

public class jPrologNode
{
 protected String name;
 protected jPrologNode head;
 protected jPrologNode next;
 protected jPrologRuleInterface function;

 public jPrologNode(String n)
  {
   name=n;
   head=null;
   next=null;
   function=null;
  }
 public void setFunction(jPrologRuleInterface f)
  {
   function=f;
  }
 public jPrologRuleInterface getFunction()
  {
   return function;
  }
 public void setHead(jPrologNode f)
  {
   head=f;
  }
 public jPrologNode getHead()
  {
   return head;
  }
 public void setNext(jPrologNode f)
  {
   next=f;
  }
 public jPrologNode getNext()
  {
   return next;
  }
 public void setName(String s)
  {
   name=s;
  }
 public String getName()
  {
   return name;
  }
 public int getArity()
  {
   // A "." list cell always reports 2 (element and tail), whatever countList would count.
   if(name.equals("."))
    return 2;
   else
    return countList(head);
  }
 private int countList(jPrologNode head)
  {
   if(head==null) return 0;
   return 1+countList(head.next);
  }
 public boolean isVariable()
  {
   if(head==null)
    {
     // Only leaves can be variables: a name starting with '_' or an uppercase letter.
     if(name.charAt(0)=='_' || Character.isUpperCase(name.charAt(0)))
      return true;
    }
   return false;
  }
 public jPrologNode cloneNoNext()
  {
   // With no sibling, the node itself is returned and shared; otherwise the result is a shallow
   // copy that shares the argument subtree.
   if(next==null)
    return this;
   else
    { //dont copy next
     jPrologNode t=new jPrologNode(name);
     t.setHead(head);
     t.function=function;
     return t;
    }
  }
 public Vector toList()
  {
   //create vector of list
   Vector v=new Vector();
   jPrologNode t=this;
   // Element is head and tail is head.next; [a,b|T] gives a, b, T, while a proper list's closing
   // "[]" is left out.
   for(;t.getName().equals(".");t=t.getHead().getNext())
    v.addElement(t.getHead().cloneNoNext());
   if(!t.getName().equals("[]"))
    v.addElement(t);
   return v;
  }
 public String strList()
  {
   StringBuffer sout=new StringBuffer();
   sout.append("[");
   jPrologNode t=this;
   for(;t.getName().equals(".");t=t.getHead().getNext())
    {
     sout.append(t.getHead().cloneNoNext());
     sout.append(",");
    }
   if(!t.getName().equals("[]"))  // [ ..|Tail]
    {
     // For an improper tail the last ',' becomes '|', so [a|T] prints as "[a|T]".
     sout.setCharAt(sout.length()-1,'|');
     sout.append(t+",");
    }
   sout.setCharAt(sout.length()-1,']');
   return sout.toString();
  }
 public String toString()
  {
   StringBuffer sout=new StringBuffer();
   if(name.equals("."))
    sout.append(strList());
   else if(name.equals(":-"))
    sout.append(
     getHead().cloneNoNext()+" :- "+getHead().getNext());
   else
    {
     sout.append(name);
     if(head!=null)
      sout.append("("+head+")");
    }
   if(next!=null)
    sout.append(","+next);
   return sout.toString();
  }
}
