/*
 * Finds solutions for a goal chain by depth-first search with backtracking. Pending goals sit on
 * one stack with the next goal on top. Each successful clause match pushes a backtrack record
 * holding the clause-list position, the goal, the pre-match bindings and the count of body goals
 * pushed. resolve returns true at each solution, and calling it again with the goal stack empty
 * pops records to try the remaining clauses, so repeated calls list further answers. Plain clause
 * variables are renamed to fresh "_N" names per use, and getVariables reports only names not
 * starting with '_'.
 */
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

/**
 * Used in the depth first search to resolve nodes.
 */
public class jPrologResolver
{
 private Hashtable database;
 private Stack backtrack = new Stack();
 private Stack goals = new Stack();
 /**
  * Maps a variable name to a term, which may itself be another bound variable; backtracking
  * replaces it with a saved snapshot.
  */
 private Hashtable variables;
 /**
  * Never reset, so fresh names stay distinct across the whole query.
  */
 private long variableNumber;

 public jPrologResolver(jPrologNode goals, Hashtable database)
  {
   this.database=database;
   variableNumber=0;
   jPrologNode g=goals;
   //don't want to include the next element
   //of the goal, otherwise it will get added;
   for(;g!=null;)
    {
     backtrack.push(g);
     jPrologNode t=g.getNext();
     g.setNext(null);
     g=t;
    }
   while(!backtrack.isEmpty())
    this.goals.push(backtrack.pop());
   variables=new Hashtable();
  }


 private jPrologNode createInstanceOfNode(jPrologNode n)
  {
   Hashtable ht=new Hashtable();
   // Clauses with a rule object are copied as they are, keeping the function and the original
   // variable names; plain clauses get fresh variable names.
   if(n.getFunction()==null)
    return createInstanceOfNode(n.cloneNoNext(),ht);
   else
    return createDirectInstanceOfNode(n.cloneNoNext());
  }

 private jPrologNode createDirectInstanceOfNode(jPrologNode n)
  {  //copies the tree as is, keeping the functions
   jPrologNode jpn=null;
   if(n==null) return jpn;
   jpn=new jPrologNode(n.getName());
   jpn.setFunction(n.getFunction());
   jpn.setHead(createDirectInstanceOfNode(n.getHead()));
   jpn.setNext(createDirectInstanceOfNode(n.getNext()));
   return jpn;
  }

 private jPrologNode createInstanceOfNode(jPrologNode n, Hashtable ht) 
  {
   jPrologNode jpn=null;
   if(n==null) return jpn;
   if(n.isVariable())
    {
     // ht keeps renaming consistent within one copy: both X in "p(X) :- q(X)" become the same
     // "_N", each occurrence as its own node.
     jpn=(jPrologNode)ht.get(n.getName());
     if(jpn==null)
      {
       jpn=new jPrologNode("_"+variableNumber++);
       ht.put(n.getName(),jpn);
      }
     else 
      jpn=new jPrologNode(jpn.getName());
    }
   else
    jpn=new jPrologNode(n.getName());
   jpn.setHead(createInstanceOfNode(n.getHead(),ht));
   jpn.setNext(createInstanceOfNode(n.getNext(),ht));
   return jpn;
  }

 
 public boolean resolve() throws jPrologException
  {
   jPrologMatcher matcher=jPrologMatcher.getMatcher();
   jPrologNode goal=null;
   jPrologList rule=null;
   // An empty goal stack means the previous call returned a solution: pop records until one has an
   // untried clause, restoring bindings and removing the body goals that record added; if none has
   // one, rule stays null and the result is false.
   if(goals.isEmpty())
    {
     if(backtrack.isEmpty())
      return false;
     while(!backtrack.isEmpty())
      {
       jPrologBacktrackData bd=(jPrologBacktrackData) backtrack.pop();
       goal=bd.getGoal(); //backtrack
       rule=bd.getRule().getNext(); //try next rule
       variables=bd.getVariables();
       for(int x=bd.getNumGoals();x>0;x--)
        goals.pop(); //remove goals
       goals.push(goal);
       if(rule!=null)
        break;
      }
    }
   else
    {
     goal=(jPrologNode) goals.peek();
     String ruleN=goal.getName()+"/"+goal.getArity();
     rule=(jPrologList)database.get(ruleN);
     if(rule==null)
      {
       //empty stack on exception and re-throw
       goals.removeAllElements();
       backtrack.removeAllElements();
       throw new jPrologException("undefined predicate: "+ruleN);
      }
    }
   while(rule!=null)
    {
     while(rule!=null)
      {
       // The snapshot is taken first because match writes into variables even when it fails.
       Hashtable hv=(Hashtable) variables.clone();

       jPrologNode newRule=createInstanceOfNode(
                             (jPrologNode)rule.getData());

       Vector ruleGoals;

       if(!(newRule.getName().equals(":-")))
        ruleGoals=new Vector();  //only for facts
       else {
         // For ":-", matching uses the head alone, and the body list hanging from its next becomes
         // the new goals.
         newRule=newRule.getHead();  //starting at the ( of ':-(' ... ',' 
         ruleGoals=newRule.getNext().toList();
         newRule.setNext(null); //remove ',' ...
       }

       if(matcher.match(goal,newRule,variables))
        {
         // A rule object's invoke can reject a match, which is then handled like a failed match.
         if((newRule.getFunction()==null) || 
            (newRule.getFunction().invoke(variables,database)))
          {
           // The record stores hv, the pre-match bindings, so backtracking undoes this clause's
           // bindings, and numGoals says how many body goals to pop.
           goals.pop(); //remove the current goal
           //save variable state
           backtrack.push(new jPrologBacktrackData(rule, goal, hv, ruleGoals.size()));

           // Pushed in reverse so the first body goal is on top, keeping left-to-right order.
           for(int x=ruleGoals.size()-1;x>=0;x--)
            goals.push(ruleGoals.elementAt(x));

           // Bindings and stacks are left in place so the next resolve call can backtrack from
           // here.
           if(goals.isEmpty()) return true;

           goal=(jPrologNode) goals.peek();
           String ruleN=goal.getName()+"/"+goal.getArity();
           rule=(jPrologList)database.get(ruleN);
           if(rule==null)
            {
             //empty stack on exception and re-throw
             goals.removeAllElements();
             backtrack.removeAllElements();
             throw new jPrologException("undefined predicate: "+ruleN);
            }

           continue;
          }
        }
       
       //doesn't match, restore variable state
       variables=hv;
       rule=rule.getNext(); //try next rule
      }

     // Every clause failed for this goal: unwind to the latest record with an untried alternative,
     // or fail when none is left.
     for(;;)
      {
       if(backtrack.isEmpty()) return false;
       jPrologBacktrackData bd=(jPrologBacktrackData) backtrack.pop();
       goal=bd.getGoal(); //backtrack
       rule=bd.getRule().getNext(); //try next rule
       variables=bd.getVariables();
       for(int x=bd.getNumGoals();x>0;x--)
        goals.pop(); //remove goals
       goals.push(goal);
       if(rule!=null)
        break;
      }
    }
   return false;
  }

 /**
  * Turns a node that is a variable into the variables value.
  * Creates a new node.
  */
 public jPrologNode constructVariable(jPrologNode n, Hashtable variables)
  {
   if(n==null) return null;
   jPrologNode lastvar=n;
   jPrologNode orig=n;
   // Follows the binding chain to a non-variable or an unbound variable: with X->_1 and _1->a, X
   // gives a. The arguments are then copied recursively, and the sibling chain is taken from the
   // original node.
   for(;n!=null && n.isVariable();n=(jPrologNode) variables.get(n.getName()))
    lastvar=n;
   if(n==null) n=lastvar;

   //create a new node
   jPrologNode copy=new jPrologNode(n.getName());
   copy.setHead(constructVariable(n.getHead()));
   copy.setNext(constructVariable(orig.getNext()));
   return copy;
  }

 public jPrologNode constructVariable(jPrologNode n)
  {
   return constructVariable(n,variables);
  }

 public Hashtable getVariables()
  {
   Hashtable ht=new Hashtable();
   for(Enumeration e=variables.keys();e.hasMoreElements();)
    {
     String key=(String) e.nextElement();
     // Fresh and anonymous names are left out of the reported answers.
     if(!key.startsWith("_"))
      ht.put(key,constructVariable((jPrologNode)variables.get(key)));
    }
   return ht;
  }

  public String spaces()
   {
    StringBuffer sout=new StringBuffer();
    // Indents by four spaces per backtrack record, that is, per search depth.
    int s=backtrack.size();
    for(int x=0;x<s;x++)
     sout.append("    ");
    return sout.toString();
   }
  /**
   * Shows the resolved values, while getVarsStr shows the raw binding table.
   */
  public String getVarsStr2()
   {
    StringBuffer sout=new StringBuffer();
    Hashtable ht=getVariables();
    for(Enumeration e=ht.keys();e.hasMoreElements();)
     {
      String key=(String)e.nextElement();
      sout.append(key+"="+ht.get(key)+"; ");
     }
    return sout.toString();
   }

  public String getVarsStr()
   {
    StringBuffer sout=new StringBuffer();
    for(Enumeration e=variables.keys();e.hasMoreElements();)
     {
      String key=(String)e.nextElement();
      sout.append(key+"="+variables.get(key)+"; ");
     }
    return sout.toString();
   }
}
