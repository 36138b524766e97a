/*
 * Drives the interpreter's main entry point as a user would, comparing each transcript with an
 * expected string. run swaps System.in and System.out for in-memory streams, feeds the lines
 * joined by newlines, and returns all that was printed. file writes a program to a fresh temporary
 * folder so a session can consult it by path. Every transcript starts with BANNER, and a "| ?- "
 * prompt is printed before each line is read.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

/** One test per job of ../shared/JOBS.md, driving jProlog.main as a user does. */
public class JobsTest
{
 static final String BANNER="pProlog - POC 0.0.7a\nCopyright(c) 2002, Sample Works.\n\n";

 /** Runs a session on the given input lines and returns what it printed. */
 static String run(String... lines) throws Exception
  {
   InputStream in=System.in;
   PrintStream out=System.out;
   ByteArrayOutputStream buf=new ByteArrayOutputStream();
   StringBuilder input=new StringBuilder();
   for(String line : lines)
    input.append(line).append('\n');
   try
    {
     System.setIn(new ByteArrayInputStream(input.toString().getBytes("UTF-8")));
     System.setOut(new PrintStream(buf,true,"UTF-8"));
     // Runs a whole session on the fake streams, ending at a stop command or at the end of the
     // input.
     jProlog.main(new String[0]);
    }
   finally
    {
     // Restoring in finally keeps later tests on the real console even if main throws.
     System.setIn(in);
     System.setOut(out);
    }
   // Decodes with UTF-8, the same charset the PrintStream used to encode.
   return buf.toString("UTF-8");
  }

 /** Writes a program file into a temporary folder and returns its path. */
 static String file(String program) throws Exception
  {
   File f=new File(Files.createTempDirectory("jprolog").toFile(),"prog.pl");
   f.deleteOnExit();
   // deleteOnExit deletes in reverse order of registration, so the file goes first and the folder
   // is empty when its turn comes.
   f.getParentFile().deleteOnExit();
   Files.write(f.toPath(),program.getBytes("UTF-8"));
   return f.getPath();
  }

 static final String FAMILY="% family\nparent(tom,bob).\nparent(bob,ann).\nparent(bob,pat).\n"
   +"grand(X,Z) :- parent(X,Y), parent(Y,Z).\n";

 @Test public void j1StartAndEnd() throws Exception
  {
   for(String end : new String[] { "halt.", "exit", "quit" })
    assertEquals(BANNER+"| ?- | ?- ",run("",end,"foo(x)."));
   // With no input, one prompt is printed and the session ends at the end of the input.
   assertEquals(BANNER+"| ?- ",run());
  }

 @Test public void j2Consult() throws Exception
  {
   // The Java "\\'" becomes the Prolog escape \' inside a quoted atom, which prints as it's a b.
   String f=file("% lists and quotes\nj2([H|T],H,T).\nj2q('it\\'s a b').\n");
   // After an answer with bindings, the session waits at "?". An empty line accepts the answer and
   // returns to the prompt.
   assertEquals(BANNER+"| ?- yes\n| ?- X = [b,c]?| ?- X = it's a b?| ?- ",
     run("consult('"+f+"').","j2([a,b,c],a,X).","","j2q(X).",""));
  }

 @Test public void j3GroundQuery() throws Exception
  {
   assertEquals(BANNER+"| ?- yes\n| ?- yes\n| ?- no\n| ?- yes\n| ?- ",
     run("consult('"+file(FAMILY)+"').","parent(tom,bob).","parent(tom,ann).","grand(tom,pat)."));
  }

 @Test public void j4QueryWithVariables() throws Exception
  {
   // Each ";" asks for the next solution: ann, then pat, then "no" when none are left. "x" at the
   // first answer ends the query.
   assertEquals(BANNER+"| ?- yes\n| ?- W = ann?W = pat?no\n| ?- W = ann?| ?- ",
     run("consult('"+file(FAMILY)+"').","grand(tom,W).",";",";","grand(tom,W).","x"));
  }

 @Test public void j5Listing() throws Exception
  {
   String out=run("consult('"+file(FAMILY+"j5(a).\n")+"').","listing.");
   // Turning prompts into newlines puts each listed clause on its own line for the contains
   // checks. Builtins are listed too, and rule bodies print as bracketed lists.
   List<String> lines=Arrays.asList(out.replace("| ?- ","\n").split("\n"));
   for(String line : new String[] { "consult(File)", "listing", "parent(bob,ann)", "j5(a)",
                                    "grand(X,Z) :- [parent(X,Y),parent(Y,Z)]" })
    assertTrue(out,lines.contains(line));
   assertTrue(out,out.endsWith("\nyes\n| ?- "));
  }

 @Test public void j6Errors() throws Exception
  {
   // After every error the session keeps running, as the final repeat of foo(x). shows. "a. b." is
   // rejected because a typed line may hold only one clause.
   assertEquals(BANNER
     +"| ?- *** undefined predicate: foo/1\n"
     +"| ?- *** parse error(0): ')' expected\n"
     +"| ?- *** parse error(0): ']' expected\n"
     +"| ?- *** parse error(0): term expected after '|'\n"
     +"| ?- *** parse error(0): only 1 term expected after '|'\n"
     +"| ?- *** parse error(0): could not reach end\n"
     +"| ?- *** quickparse is only capable of 1 clause\n"
     +"| ?- *** undefined predicate: foo/1\n| ?- ",
     run("foo(x).","foo(a","[a,b.","[a|].","[a|b,c].",").","a. b.","foo(x)."));
  }
}
