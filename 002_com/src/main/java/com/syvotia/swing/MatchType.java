/*
 * Enumerates three match kinds, EXACT, WILDCARD and REGEX, with no other members.
 */
package com.syvotia.swing;

enum MatchType {
  EXACT,
  WILDCARD,
  REGEX;
}
