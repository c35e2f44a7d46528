/*
 * Mutable holder for one feature's summary text and two flags. Pass-through means the text can be
 * inserted without parentheses. Aggregated means an aggregate function occurs somewhere in the
 * features it derives from.
 */
package MITI.summary;

public class SummaryExpression {	
	private String 	expression;
	private	boolean isPassThrough;
	private	boolean isAggregated;
		
	public SummaryExpression(String expression, boolean isPassThrough, boolean isAggregated) {
		super();
		this.expression = expression;
		this.isPassThrough = isPassThrough;
		this.isAggregated = isAggregated;
	}

	public String getExpression() {
		return expression;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}

	public boolean isPassThrough() {
		return isPassThrough;
	}

	public void setPassThrough(boolean isPassThrough) {
		this.isPassThrough = isPassThrough;
	}

	public boolean isAggregated() {
		return isAggregated;
	}

	public void setAggregated(boolean isAggregated) {
		this.isAggregated = isAggregated;
	}	
}
