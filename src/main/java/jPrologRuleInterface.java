/*
 * Built-in rule contract: getMatcher gives the clause to file and match, and invoke can reject a
 * match.
 */
import java.util.Hashtable;

public interface jPrologRuleInterface
{
 public jPrologNode getMatcher() throws jPrologException;
 public boolean invoke(Hashtable variables, Hashtable database) throws jPrologException;
}
