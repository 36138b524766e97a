/*
 * Splits character input into tokens on demand. Each nextToken call skips whitespace and '%' line
 * comments, then reads one token into a reused buffer and records its type. Brackets, parentheses,
 * comma, semicolon and bar are single-character SPECIAL tokens. Names, digit runs, quoted text and
 * runs of operator symbols all come back as ATOM. Once input is exhausted the type stays EOF, and
 * every later call returns an empty string.
 */
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/*
 * Defines a simple tokenizer for prolog terms
 */

public class jPrologLexer
{
 private LineNumberReader reader;
 public static final int ATOM=1;
 public static final int SPECIAL=2;
 public static final int EOF=-1;
 private int currentType;
 private StringBuffer currentToken;

 public jPrologLexer(Reader r)
  {
   reader=new LineNumberReader(r);
   currentType=0; //unknown
   currentToken=new StringBuffer();
  }

 public int getTokenType() { return currentType; }
 public String getToken() { return currentToken.toString(); }
 public int getLineNumber() { return reader.getLineNumber(); }
 /**
  * Returns the first significant character, or a negative value at end of input; a '%' discards up
  * to the newline (10) and loops, so consecutive comment lines are all skipped.
  */
 private int fluf() throws IOException
  {
   //lex flufs (whitespaces, % comment)
   int c;
   while(true)
    {
     c=reader.read();
     if(c<0) return c;
     
     for(;Character.isWhitespace((char)c);) //discard
      c=reader.read();
  
     if(c!='%') break;
  
     for(c=reader.read();(c!=10 && c>=0);) c=reader.read(); //discard
    }
   return c;
  }

 /**
  * Returns next token
  * @return the token that was parsed, empty string for end of file.
  */
 public String nextToken() throws IOException
  {
   currentToken.setLength(0); // clear buffer
   if(currentType==EOF) 
   {
     return currentToken.toString();
   }
   int c=fluf();
   if(c<0)
    { //eof
     currentType=EOF;
     return currentToken.toString();
    }

   //special characters
   if(c=='[' || c==']' || c=='(' ||
      c==')' || c==',' || c==';' || c=='|')
    {
     currentToken.append((char)c);
     currentType=SPECIAL;
     return currentToken.toString();
    }
   else if(Character.isLetter((char)c) || c=='_')
    {  //atom
     do
      {
       currentToken.append((char)c);
       // Marking before each read lets reset push back the one character that ends the token, so
       // "foo(" leaves "(" for the next call.
       reader.mark(7);
       c=reader.read();
      }
     while( c>=0 && 
            (Character.isLetter((char)c) ||
             Character.isDigit((char)c) ||
             c=='_'));
      reader.reset();
    }
   else if(Character.isDigit((char)c))
    {
     do
      {
       currentToken.append((char)c);
       reader.mark(7);
       c=reader.read();
      }
     while( c>=0 && Character.isDigit((char)c));
     reader.reset();
    }
   else if(c=='\'')
    {  // quoted atom
     c=reader.read();
     // The quotes are not kept, and a backslash takes the next character literally, so 'it\'s'
     // yields it's; an unterminated quote reads to end of input.
     for(;(c>=0 && c!='\'');)
      {
       if(c=='\\')
        {  //escaped character
         c=reader.read();
         if(c<0) break;
        }
       currentToken.append((char)c);
       c=reader.read();
      }
    }
   else if(c=='+' || c=='-' || c=='*' || c=='/' || 
           c=='<' || c=='>' || c=='=' || c==':' || c=='.' ||
           c=='&' || c=='_' || c=='~' || c=='!')
    {  //special stuff
     do
      {
       currentToken.append((char)c);
       reader.mark(7);
       c=reader.read();
      }
     while( c>=0 && 
             (c=='+' || c=='-' || c=='*' || c=='/' || 
              c=='<' || c=='>' || c=='=' || c==':' || c=='.' ||
              c=='&' || c=='_' || c=='~' || c=='!'));
     reader.reset();
    }
   // A character matched by no branch, such as '#', is consumed and yields an empty ATOM.
   currentType=ATOM;
   return currentToken.toString();
  }
}
