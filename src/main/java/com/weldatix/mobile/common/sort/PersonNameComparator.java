/*
 * Orders people by first letter, then by Chinese name. Letters are uppercased and looked up in
 * AppState.letters. Listed letters come before unlisted ones, a listed "#" sorts after the other
 * listed letters, and people without a first letter come last. Ties fall back to getCnName order.
 */
package com.weldatix.mobile.common.sort;

import com.weldatix.mobile.common.AppState;
import com.weldatix.mobile.entity.PersonSimpleInfo;

import java.util.Comparator;
import java.util.Locale;

public class PersonNameComparator implements Comparator<PersonSimpleInfo>{

	public int compareNames(PersonSimpleInfo left, PersonSimpleInfo right){
		// Starting at -1 means that a tie whose getCnName comparison throws, for example because
		// the left name is null, is reported as left-first.
		int result = -1;
		
		String first1 = left.getFirstLetter();
		String first2 = right.getFirstLetter();
		if (first1 != null){
			first1 = first1.toUpperCase(Locale.US);
		}
		if (first2 != null){
			first2 = first2.toUpperCase(Locale.US);
		}
		
		if (first1 != null && first2 != null) {
			// Wrapping the letter in semicolons looks for a whole delimited entry of
			// AppState.letters, not for any substring.
			if (AppState.letters.contains(";"+first1+";") && AppState.letters.contains(";"+first2+";")){
				if (first1.equals("#") || first2.equals("#")){
					if (first1.equals("#") && !first2.equals("#")){
						result = 1;
					}else if (!first1.equals("#") && first2.equals("#")){
						result = -1;
					}else{
						try {
							result = left.getCnName().compareTo(right.getCnName());
						} catch (Exception e) {
						}
					}
				}else{
					result = first1.compareTo(first2);
					if (result == 0){
						result = -1;
						try {
							result = left.getCnName().compareTo(right.getCnName());
						} catch (Exception e) {
						}
					}
				}
			}else if (!AppState.letters.contains(";"+first1+";") && AppState.letters.contains(";"+first2+";")){
				result = 1;
			}else if (AppState.letters.contains(";"+first1+";") && !AppState.letters.contains(";"+first2+";")){
				result = -1;
			}else{
				result = first1.compareTo(first2);
				if (result == 0){
					result = -1;
					try {
						result = left.getCnName().compareTo(right.getCnName());
					} catch (Exception e) {
					}
				}
			}
		}else if (first1 == null && first2 != null){
			result = 1;
		}else if (first1 != null && first2 == null){
			result = -1;
		}else{
			if (left.getCnName() == null || right.getCnName() == null) {
				// When both letters are missing, a null name sorts last. A null left name with a
				// set right name gives 1 - 0 = 1, and two null names give 0.
				result = (left.getCnName() == null ? 1 : 0) - (right.getCnName() == null ? 1 : 0);
			} else {
				try {
					result = left.getCnName().compareTo(right.getCnName());
				} catch (Exception e) {
				}
			}
		}
		
		return result;
	}
	
	@Override
	public int compare(PersonSimpleInfo lhs, PersonSimpleInfo rhs) {
		return compareNames(lhs, rhs);
	}

}
