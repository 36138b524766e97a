/**
 * Immutable singly linked cell: one data object plus the next cell, or null at the end.
 */
public class jPrologList
{
 private Object data;
 private jPrologList next;

 public jPrologList(Object d, jPrologList n)
  {
   data=d;
   next=n;
  }
 public jPrologList getNext() { return next; }
 public Object getData() { return data; }
}
