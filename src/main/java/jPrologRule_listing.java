/*
 * Implements the builtin listing, which prints every stored clause to System.out. For each key it
 * walks the jPrologList chain through getNext until null, printing each element's data; keys come
 * out in Hashtable order, which is unspecified.
 */
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Anordnen: BUILTIN
 *   Druckt alle Regeln aus UserFacts auf System.out.
 */
public class jPrologRule_listing
	implements jPrologRuleInterface
{

	public jPrologNode getMatcher()
		throws jPrologException
	{
        try
        {
            return jPrologParser.parse("listing.");
        }
        catch (java.io.IOException ioex)
        {
            throw new jPrologException(ioex.getMessage());
        }
	}

	public boolean invoke(Hashtable unifier, Hashtable UserFactList)
		throws jPrologException
	{
        Enumeration keys = UserFactList.keys();
        while (keys.hasMoreElements())
        {
            String key = (String)keys.nextElement();
            // The cast expects each value to be a jPrologList.
            jPrologList listen = (jPrologList)UserFactList.get(key);
            while (listen != null)
            {
                System.out.println(listen.getData());
                listen = listen.getNext();
            }
        }
        return true;
	}
}
