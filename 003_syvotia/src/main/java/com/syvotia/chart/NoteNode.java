/*
 * Extends AbstractNode without adding fields or overriding any member.
 */
package com.syvotia.chart;

public class NoteNode extends AbstractNode {
}
