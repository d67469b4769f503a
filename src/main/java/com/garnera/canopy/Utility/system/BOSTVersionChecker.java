package com.garnera.canopy.Utility.system;

/* This is a helper class for compare BOST version that was in format like 
 * 1.1.3, 1.5.4.5, etc. It has the property that value of version from high
 * component decides which one is greater not matter how the value of 
 * component deeper. Say 1.1.3.4 < 1.1.4.0
 */
public class BOSTVersionChecker {
	String m_strVersion = "";
	
	
	/*
	 * @return - Version that was encapsulated in this class
	 */
	public String getVersion(){
		return m_strVersion;
	}
	
	/* Default constructor with an empty version */
	public BOSTVersionChecker(){		

	}
	
	/* Constructor accept version to be compared */
	public BOSTVersionChecker(String strVer){		
		m_strVersion = strVer;
	}
	
	
	/*
	 * Brief: Version comparison for BOST version. Version format should 
	 *         be like 1.2.3.4, 3.24.5, etc. Numeric components are compared by value.
	 * 
	 * @return - positive value if "one" is greater than "other".
	 *           negative value if "one" is less than "other".
	 *           0 if "one" is equals to "other".
	 */
	public static int compareVersion(String one, String other) {
		
		int result = 0;		
		int index = 0, 
			loops = 0; 
		
		// Numeric components are compared by value, so "10" sorts after "9" and 1.10 counts as
		// greater than 1.9.
		String one_Array[] = one.split("\\.",0);
		String other_Array[] = other.split("\\.",0);		
		
		
		if(one_Array.length == other_Array.length){
			loops = one_Array.length;
			while((result == 0)&&(index < loops)){ 
				result = compareComponent(one_Array[index], other_Array[index]);
				index ++;
			}
		}
		
		// When one array is longer and the shared prefix ties, the longer version wins, so 1.1.0
		// is greater than 1.1. Only one of the three length branches ever runs.
		if(one_Array.length > other_Array.length){
			loops = other_Array.length;
			while((result == 0)&&(index < loops)){ 
				result = compareComponent(one_Array[index], other_Array[index]);
				index ++;
			}
			if(result == 0){
				result = 1;
			}
		}
		
		if(one_Array.length < other_Array.length){
			loops = one_Array.length;
			while((result == 0)&&(index < loops)){ 
				result = compareComponent(one_Array[index], other_Array[index]);
				index ++;
			}
			if(result == 0){
				result = -1;
			}
		}			
		
		
		return result;
	}
	
	/* Compares two version components, by numeric value when both are digits only */
	private static int compareComponent(String a, String b) {
		if (a.matches("\\d+") && b.matches("\\d+")) {
			String x = a.replaceFirst("^0+(?=.)", "");
			String y = b.replaceFirst("^0+(?=.)", "");
			if (x.length() != y.length()) {
				return x.length() - y.length();
			}
			return x.compareTo(y);
		}
		return a.compareTo(b);
	}
	
	/*
	 * Brief: Compare the version of this object with "other".
	 * 
	 * @return - positive value if "this" is greater than "other".
	 *           negative value if "this" is less than "other".
	 *           0 if "this" is equals to "other".
	 */	
	public int compareTo(String other){
		return compareVersion(m_strVersion, other );
	}

}
