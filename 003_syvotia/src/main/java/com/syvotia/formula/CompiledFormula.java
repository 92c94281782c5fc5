/*
 * Evaluates a formula stored as tokens in postfix order using a stack. A second list keeps the
 * tokens in source order, and only that list is used to print the formula back.
 */
package com.syvotia.formula;

import java.util.Iterator;
import java.util.List;
import java.util.Stack;

class CompiledFormula extends ValueOperand {

	private List rpnTokens;
	private List sourceTokens;

	public CompiledFormula(List rpnTokens) {
		this(rpnTokens, null);
	}

	public CompiledFormula(List rpnTokens, List sourceTokens) {
		this.rpnTokens = rpnTokens;
		this.sourceTokens = sourceTokens;
	}

	public Object getValue() {
		Stack stack = new Stack();
		int i = 0;
		for(int j = rpnTokens.size(); i < j; i++) {
			Object token = rpnTokens.get(i);
			// Each operator pops its operands and pushes its result. Tokens that are neither
			// Operator nor Operand are skipped.
			if(token instanceof Operator) {
				Operator operator = (Operator)token;
				if(operator.isUnary()) {
					Object operand = stack.pop();
					stack.push(operator.evaluate(operand));
				} else {
					// The right operand is popped first. For A1 B1 DIVIDE, B1 is the divisor.
					Object rhs = stack.pop();
					Object lhs = stack.pop();
					stack.push(operator.evaluate(lhs, rhs));
				}
			} else
			if(token instanceof Operand) {
				((Operand)token).setFormulaContext(getFormulaContext());
				// The operand itself is pushed, not its value, so operators resolve it through
				// their own conversions.
				stack.push(token);
			}
		}

		// The top of the stack is the result; an empty token list gives null.
		if(!stack.empty())
			return stack.pop();
		else
			return null;
	}

	boolean isEmpty() {
		return rpnTokens.isEmpty();
	}

	public String toFormula(FormulaContext formulaContext) {
		StringBuffer stringbuffer = new StringBuffer();
		Iterator iterator = sourceTokens.iterator();
		do {
			if(!iterator.hasNext())
				break;
			Object token = iterator.next();
			stringbuffer.append(CellUtils.toString(token, formulaContext));
		} while(true);
		return stringbuffer.toString();
	}
}
