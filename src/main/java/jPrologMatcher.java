import java.util.Hashtable;

public class jPrologMatcher
{
 private static jPrologMatcher singleton=null;
 private jPrologMatcher() { }

 public static jPrologMatcher getMatcher()
  {
   if(singleton==null)
    singleton=new jPrologMatcher();
   return singleton;
  }

 /**
  * Follows bindings until it reaches a non-variable or an unbound variable. Example: X->Y, Y->a
  * gives a; X->Y with Y unbound gives Y.
  */
 public jPrologNode constructVariable(jPrologNode n, Hashtable variables)
  {
   if(n==null) return null;
   jPrologNode lastvar=n;
   for(;n!=null && n.isVariable();n=(jPrologNode) variables.get(n.getName()))
    lastvar=n;
   if(n==null) n=lastvar;
   return n;
  }

 /**
  * Unifies two sibling chains, adding bindings to variables as it goes. Bindings made before a
  * later failure stay, so the caller must restore the table.
  */
 public boolean match(jPrologNode rule_matcher, jPrologNode goal, Hashtable variables)
  {  //both children and next were null
   if(rule_matcher==null && goal==null) return true;
   if(rule_matcher==null || goal==null) return false;

   //return true if successful, otherwise false
   if(rule_matcher.isVariable() || goal.isVariable())
    {
     jPrologNode next_rule_matcher=rule_matcher.getNext();  //next to 'this'
     jPrologNode next_goal=goal.getNext();        //next to parameter
     rule_matcher=constructVariable(rule_matcher,variables);
     goal=constructVariable(goal,variables);

     // Both sides are unbound, so the first is bound to the second. Equal names are skipped
     // because a self-binding would make constructVariable loop.
     if(rule_matcher.isVariable() && goal.isVariable())
      {
       if(rule_matcher.getName().equals(goal.getName()))
        {  //same names, so match is trivially true, don't add to hashtable
         return match(next_rule_matcher,next_goal,variables);
        }
       variables.put(rule_matcher.getName(),goal.cloneNoNext());
       return match(next_rule_matcher,next_goal,variables);
      }
     if(rule_matcher.isVariable())
      {  //rule_matcher gets the value of goal
       variables.put(rule_matcher.getName(),goal.cloneNoNext());
       return match(next_rule_matcher,next_goal,variables);
      }
     if(goal.isVariable())
      {  //goal gets the value of rule_matcher
       variables.put(goal.getName(),rule_matcher.cloneNoNext());
       return match(next_rule_matcher,next_goal,variables);
      }
     else
      {  //neither goal is a variable, so they must both match
       // Neither side is a variable after dereferencing. cloneNoNext limits this comparison to the
       // single term; the saved next pointers carry the siblings.
       return( (match(rule_matcher.cloneNoNext(),goal.cloneNoNext(),variables)) &&
               (match(next_rule_matcher,next_goal,variables)) );
      }
    }
   else
    {
     if(!(rule_matcher.getName().equals(goal.getName())))
      return false; // different names
     if(rule_matcher.getArity()!=goal.getArity())
      return false; //different arity
     return( (match(rule_matcher.getHead(), goal.getHead(),variables)) &&
             (match(rule_matcher.getNext(), goal.getNext(),variables)) );
    }
  }
}
