/*
 * Evaluates the formula by recursive descent over one string, using the shared cursor pos. sum
 * handles + and -, product handles * and /, and factor handles signs, parentheses and number
 * literals. Each level calls the level below it, so * and / bind tighter, and each loop is
 * left-associative: "8-2-1" gives 5. evaluate parses one sum, requires the cursor to be at the
 * end, and prints the result without trailing zeros.
 */
package com.weldatix.mobile.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Works out an arithmetic formula of numbers, + - * /, unary minus and parentheses, with the
 * usual precedence, in decimal arithmetic (quotients to 10 places). A malformed formula or a
 * division by zero throws IllegalArgumentException / ArithmeticException.
 */
public class ExpressionEvaluator {

	private final String text;
	private int pos;

	private ExpressionEvaluator(String text) {
		this.text = text;
	}

	/** The value of the formula, e.g. "(1+2)*3" gives "9". */
	public static String evaluate(String formula) {
		ExpressionEvaluator parser = new ExpressionEvaluator(formula);
		BigDecimal value = parser.sum();
		parser.skipSpaces();
		// Text left after the longest valid prefix is rejected, not ignored; for example, the ')'
		// in "1+2)".
		if (parser.pos < parser.text.length()) {
			throw new IllegalArgumentException("unexpected '" + parser.text.charAt(parser.pos) + "' in " + formula);
		}
		return value.stripTrailingZeros().toPlainString();
	}

	private BigDecimal sum() {
		BigDecimal value = product();
		while (true) {
			if (take('+')) {
				value = value.add(product());
			} else if (take('-')) {
				value = value.subtract(product());
			} else {
				return value;
			}
		}
	}

	private BigDecimal product() {
		BigDecimal value = factor();
		while (true) {
			if (take('*')) {
				value = value.multiply(factor());
			} else if (take('/')) {
				// Quotients are rounded half up to 10 places, so "1/3" gives 0.3333333333 and
				// "2/4" prints as 0.5. A zero divisor throws ArithmeticException.
				value = value.divide(factor(), 10, RoundingMode.HALF_UP);
			} else {
				return value;
			}
		}
	}

	private BigDecimal factor() {
		// Because the sign recurses, signs can stack: "--2" gives 2 and "-(1+2)" gives -3.
		if (take('-')) {
			return factor().negate();
		}
		if (take('+')) {
			return factor();
		}
		if (take('(')) {
			BigDecimal value = sum();
			if (!take(')')) {
				throw new IllegalArgumentException("missing ')' in " + text);
			}
			return value;
		}
		skipSpaces();
		int start = pos;
		// Collects digits and dots only, so "1.2.3" reaches the BigDecimal constructor and throws
		// NumberFormatException.
		while (pos < text.length() && (Character.isDigit(text.charAt(pos)) || text.charAt(pos) == '.')) {
			pos++;
		}
		if (start == pos) {
			throw new IllegalArgumentException("number expected at " + pos + " in " + text);
		}
		return new BigDecimal(text.substring(start, pos));
	}

	private boolean take(char c) {
		skipSpaces();
		if (pos < text.length() && text.charAt(pos) == c) {
			pos++;
			return true;
		}
		return false;
	}

	private void skipSpaces() {
		while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
			pos++;
		}
	}
}
