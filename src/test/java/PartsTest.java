/*
 * Tests the lexer, parser and matcher directly. Resolution, consult and an asserted builtin are
 * tested through JobsTest.run sessions on files from JobsTest.file. The asserted builtin counts
 * its own calls in the static field calls. jProlog.assertRule adds the builtin before the session
 * starts, and the session then runs queries against it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;
import java.util.Hashtable;
import org.junit.Test;

/** The parts the jobs rest on: lexer, parser, matcher, resolver, consult and builtins. */
public class PartsTest
{
 @Test public void lexerSkipsCommentsReadsQuotedAtomsAndStaysAtEnd() throws Exception
  {
   // Comments run from % to the end of the line and are skipped, and \' inside quotes gives a
   // plain quote.
   jPrologLexer l=new jPrologLexer(new StringReader("% c\n a_1 % c\n'it\\'s' ["));
   assertEquals("a_1",l.nextToken());
   assertEquals("it's",l.nextToken());
   assertEquals(jPrologLexer.ATOM,l.getTokenType());
   assertEquals("[",l.nextToken());
   assertEquals(jPrologLexer.SPECIAL,l.getTokenType());
   assertEquals("",l.nextToken());
   assertEquals(jPrologLexer.EOF,l.getTokenType());
   // Once at the end, nextToken keeps returning "".
   assertEquals("",l.nextToken());
  }

 @Test public void parserBuildsListsTailsAndRules() throws Exception
  {
   assertEquals("f([a,b|T],[],[[c]])",jPrologParser.parse("f([a,b|T],[],[[c]]).").toString());
   assertEquals("g(X) :- [a(X),b]",jPrologParser.parse("g(X) :- a(X), b.").toString());
   // toList puts the tail T after the head as a last element.
   assertEquals("[a, T]",jPrologParser.parse("[a|T].").toList().toString());
  }

 @Test public void matcherUnifiesNestedTermsAndLists() throws Exception
  {
   jPrologMatcher m=jPrologMatcher.getMatcher();
   Hashtable vars=new Hashtable();
   assertTrue(m.match(jPrologParser.parse("f(X,g(Y,[a|T]),Y)."),
                      jPrologParser.parse("f(b,g(Z,[a,d]),c)."),vars));
   // Bindings collect in vars. constructVariable follows them to a final value, so Z gets c
   // through Y.
   assertEquals("b",m.constructVariable(new jPrologNode("X"),vars).toString());
   assertEquals("c",m.constructVariable(new jPrologNode("Z"),vars).toString());
   assertEquals("[d]",m.constructVariable(new jPrologNode("T"),vars).toString());
   assertFalse(m.match(jPrologParser.parse("f(a)."),jPrologParser.parse("f(b)."),new Hashtable()));
   assertFalse(m.match(jPrologParser.parse("f(a)."),jPrologParser.parse("f(a,b)."),new Hashtable()));
   // Fails because the repeated X, once bound to a, cannot also match b.
   assertFalse(m.match(jPrologParser.parse("f(X,X)."),jPrologParser.parse("f(a,b)."),new Hashtable()));
  }

 @Test public void resolverBacktracksUndoesBindingsAndRenamesRuleVariables() throws Exception
  {
   String f=JobsTest.file("rc(r). rc(g).\nrs(1). rs(2).\nrp(A,B) :- rc(A), rs(B).\n"
     +"rok(g).\nrq(X) :- rc(X), rok(X).\n"
     +"rapp([],L,L).\nrapp([H|T],L,[H|R]) :- rapp(T,L,R).\nrbad :- rc(X), rnone.\n");
   // rp gives every pair in clause order. For rq, X = r fails rok, and backtracking undoes that
   // binding before trying g. rapp solves for its first argument, so rule variables are renamed
   // again at each level of recursion. rbad reports the undefined rnone/0 instead of "no".
   assertEquals(JobsTest.BANNER+"| ?- yes\n"
     +"| ?- A = r\nB = 1?A = r\nB = 2?A = g\nB = 1?A = g\nB = 2?no\n"
     +"| ?- X = g?no\n"
     +"| ?- X = [a]?no\n"
     +"| ?- *** undefined predicate: rnone/0\n| ?- ",
     JobsTest.run("consult('"+f+"').","rp(A,B).",";",";",";",";","rq(X).",";",
                  "rapp(X,[b],[a,b]).",";","rbad."));
  }

 @Test public void consultReplacesPredicatesAndNamesTheFileInErrors() throws Exception
  {
   String first=JobsTest.file("cr(a).\ncr(b).\ncs(x).\n");
   String second=JobsTest.file("cr(c).\n");
   String bad=JobsTest.file("cb(a).\ncb(b\n");
   String missing=first+".none";
   // The second consult replaces only cr, so cs(x) from the first file still holds. The bad file's
   // error names the file and the number 2.
   assertEquals(JobsTest.BANNER+"| ?- yes\n| ?- yes\n| ?- X = c?no\n| ?- yes\n"
     +"| ?- *** ["+bad+"] parse error(2): ')' expected\n"
     +"| ?- *** "+missing+" (No such file or directory)\n| ?- ",
     JobsTest.run("consult('"+first+"').","consult('"+second+"').","cr(X).",";","cs(x).",
                  "consult('"+bad+"').","consult('"+missing+"')."));
  }

 /**
  * Starts at zero, and only the builtin below increments it.
  */
 static int calls;

 @Test public void assertedBuiltinRunsAndCanReject() throws Exception
  {
   jPrologRuleInterface ping=new jPrologRuleInterface()
    {
     public jPrologNode getMatcher() throws jPrologException
      {
       // The IOException that parse may throw is rethrown as jPrologException.
       try { return jPrologParser.parse("ping(X)."); }
       catch (java.io.IOException e) { throw new jPrologException(e.getMessage()); }
      }
     public boolean invoke(Hashtable variables, Hashtable database)
      {
       calls++;
       // Removing X returns its bound node, and only the atom ok is accepted.
       return ((jPrologNode)variables.remove("X")).getName().equals("ok");
      }
    };
   // Asserted twice: both clauses stay, so ping(no) is tried, and rejected, by each.
   jProlog.assertRule(ping);
   jProlog.assertRule(ping);
   assertEquals(JobsTest.BANNER+"| ?- yes\n| ?- no\n| ?- ",JobsTest.run("ping(ok).","ping(no)."));
   // ping(ok) succeeds on the first clause (1 call). ping(no) is rejected by both clauses (2
   // calls), which gives 3.
   assertEquals(3,calls);
  }
}
