import java.util.Hashtable;

/**
 * One choice point: the rule list entry used, the goal it replaced, the bindings before the match,
 * and how many body goals were pushed.
 */
public class jPrologBacktrackData
{
 private jPrologList rule;
 private jPrologNode goal;
 private Hashtable variables;
 private int numGoals;

 public jPrologBacktrackData(jPrologList rule, jPrologNode goal, Hashtable variables, int numGoals)
  {
   this.rule=rule;
   this.goal=goal;
   this.variables=variables;
   this.numGoals=numGoals;
  }
 public jPrologList getRule() { return rule; }
 public jPrologNode getGoal() { return goal; }
 public Hashtable getVariables() { return variables; }

 //need to know which goals were added to know which one to remove
 public int getNumGoals() { return numGoals; }
}
