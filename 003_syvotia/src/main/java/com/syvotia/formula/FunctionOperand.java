package com.syvotia.formula;

import java.util.List;

/**
 * Calls a Function with its argument list unevaluated, passing this operand's formula context. A
 * null Function throws NAME_ERROR. Setting the context also gives it to each Operand argument, so
 * arguments resolve when the function reads them.
 */
class FunctionOperand extends ValueOperand {
	
	private String functionName;
	private Function function;
	private List arguments;
	
	public FunctionOperand(String functionName, Function function, List arguments) {
		this.functionName = functionName;
		this.function = function;
		this.arguments = arguments;
	}

	@Override
	public Object getValue() {
		if(function != null)
			return function.evaluate(getFormulaContext(), arguments);
		else
			throw CellException.NAME_ERROR;
		// Error: name not found
	}

	@Override
	public void setFormulaContext(FormulaContext formulaContext) {
		super.setFormulaContext(formulaContext);
		int i = 0;
		for(int j = arguments.size(); i < j; i++) {
			Object argument = arguments.get(i);
			if(argument instanceof Operand)
				((Operand)argument).setFormulaContext(formulaContext);
		}

	}

	@Override
	public String toFormula(FormulaContext formulaContext) {
		// The separator is the default separator char unless the default FormulaFactory sets a
		// nonzero one.
		char c = FormulaFactory.getDefaultArgumentSeparatorChar();
		if(FormulaFactory.getDefault().getArgumentSeparatorChar() != 0)
			c = FormulaFactory.getDefault().getArgumentSeparatorChar();
		StringBuffer stringbuffer = new StringBuffer();
		stringbuffer.append(functionName);
		stringbuffer.append("(");
		int i = 0;
		for(int j = arguments.size(); i < j; i++) {
			Object argument = arguments.get(i);
			stringbuffer.append(CellUtils.toString(argument, formulaContext));
			stringbuffer.append(c);
		}

		// Removes the separator after the last argument. With no arguments the last char is "(",
		// so the text is "F()"; SUM over A1 and B1 with "," prints "SUM(A1,B1)".
		if(stringbuffer.charAt(stringbuffer.length() - 1) == c)
			stringbuffer.deleteCharAt(stringbuffer.length() - 1);
		stringbuffer.append(")");
		return stringbuffer.toString();
	}
}
