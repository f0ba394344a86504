/*
 * Holds three strings as a composite key whose equals and hashCode compare all three parts.
 */
package com.weldatix.mobile.ui;

class TripleKey {
	private String first;
	private String second;
	private String third;

	public String getFirst() {
		return first;
	}

	public void setFirst(String first) {
		this.first = first;
	}

	public String getSecond() {
		return second;
	}

	public void setSecond(String second) {
		this.second = second;
	}

	public String getThird() {
		return third;
	}

	public void setThird(String third) {
		this.third = third;
	}

	@Override
	public boolean equals(Object obj) {
		// This key's parts must be non-null, since equals is called on each of them in turn.
		TripleKey key = (TripleKey) obj;
	    if(key!=null&&this.first.equals(key.getFirst())&&this.second.equals(key.getSecond())&&this.third.equals(key.getThird())){
	    	return true;
	    }else{
	    	return false;
	    }
	}

	@Override
	public int hashCode() {
		// Null parts count as 0; for example ("a", null, null) gives 97, then 3007, then 93217.
		int result = first != null ? first.hashCode() : 0;
		result = 31 * result + (second != null ? second.hashCode() : 0);
		result = 31 * result + (third != null ? third.hashCode() : 0);
		return result;
	}
	
}
