/*
 * Implements the builtin consult(File), which loads a Prolog source file into the user fact table.
 * getMatcher returns the parsed pattern consult(File), and invoke reads the File binding, parses
 * the whole file into clauses and groups them in a Vector per name/arity key. A second pass
 * replaces every Vector with a jPrologList chain in file order, the form the table holds
 * afterwards.
 */
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Anordnen: BUILTIN
 *   Liest die Klauseln aus der Datei File und legt sie in UserFacts ab.
 */
public class jPrologRule_consult
	implements jPrologRuleInterface
{

	public jPrologNode getMatcher()
		throws jPrologException
	{
        try
        {
            return jPrologParser.parse("consult(File).");
        }
        catch (java.io.IOException ioex)
        {
            throw new jPrologException(ioex.getMessage());
        }
	}

	public boolean invoke(Hashtable unifier, Hashtable UserFactList)
		throws jPrologException
	{
		// The name bound to File is used directly as the file path.
		jPrologNode datnam = (jPrologNode)unifier.get("File");
        unifier.remove("File");
        String sFile = datnam.getName();
        try (InputStreamReader isr = new java.io.FileReader(sFile))
        {
            jPrologLexer lxr = new jPrologLexer(isr);
            jPrologParser par = new jPrologParser(lxr);
            Vector lst = par.parse();
            Enumeration eclaus = lst.elements();
            while(eclaus.hasMoreElements())
            {
                jPrologNode node = (jPrologNode)eclaus.nextElement();
                String key = node.getName()+"/"+node.getArity();
                if (node.getName().equals(":-"))
                    key = node.getHead().getName() + "/" + node.getHead().getArity();
                Object value = UserFactList.get(key);
                Vector clauses;
                if (value == null)
                {
                    UserFactList.put(key,clauses=new Vector());
                }
                else
                {
                    // A value that is not a Vector, such as a list left by an earlier consult, is
                    // replaced by an empty Vector, so this file's clauses for that key replace the
                    // stored ones.
                    if (value instanceof Vector)
                        clauses = (Vector)value;
                    else
                    {
                        UserFactList.remove(key);
                        UserFactList.put(key,clauses=new Vector());
                    }
                }
                clauses.addElement(node);
            }
            // Fuege User Regeln chronologisch ans Faktenarray hinzu.
            Enumeration keys = UserFactList.keys();
            while (keys.hasMoreElements())
            {
                String key = (String)keys.nextElement();
                Object value = UserFactList.get(key);
                if (value instanceof Vector)
                {
                    Vector clauses = (Vector)value;
                    jPrologList newlst = null;
                    // Building from the last index down keeps file order: clauses [c1,c2] give
                    // (c2,null) at i=1, then (c1,(c2,null)) at i=0.
                    for (int i = clauses.size()-1; 0 <= i; --i)
                    {
                        newlst = new jPrologList(clauses.elementAt(i),newlst);
                    }
                    UserFactList.put(key,newlst);
                }
            }
            return true;
        }
        catch (jPrologException jex)
        {
            // Prefixes parse errors with the file name so the failing file can be identified.
            throw new jPrologException("["+sFile+"] "+jex.getMessage());
        }
        catch (java.io.IOException ex)
        {
            throw new jPrologException(ex.getMessage());
        }
	}
}
