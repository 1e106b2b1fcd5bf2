/*
 * Declares a character sink with three abstract writes: one char, an array range and a string
 * range. The default overloads turn a whole array, a whole string or a CharsWrapper's chars from
 * offset to limit into ranged calls.
 */
package com.example.lootbag.internal.nightconfig.core.io;

public interface CharacterOutput {
  
  void write(char c);
  
  default void write(char... chars) {
    write(chars, 0, chars.length);
  }
  
  void write(char[] chars, int offset, int length);
  
  default void write(String str) {
    write(str, 0, str.length());
  }

  void write(String str, int offset, int length);

  default void write(final CharsWrapper source) {
    write(source.chars, source.offset, source.limit - source.offset);
  }
  
}
