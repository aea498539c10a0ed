/*
 * Identifies a song list by two long values, with value equality, a dot-joined file name and a
 * validity check that requires both values to be non-zero.
 */
package cn.zenrevik.base.bean;

/**
 * 歌单标识
 *
 */
public class Sign implements Cloneable {
	public final long s1;
	public final long s2;

	public Sign(){
		this.s1 = 0;
		this.s2 = 0;
	}
	
	public Sign(long s1, long s2){
		this.s1 = s1;
		this.s2 = s2;
	}

	public Sign clone() {
		Sign sign = null;
		try {
			sign = (Sign) super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return sign;
	}
	
	public boolean equals(Object obj) {
		if(obj == null || !(obj instanceof Sign)){
			return false;
		}
		
		Sign lsign = (Sign)obj;
		return lsign.s1 == this.s1 && lsign.s2 == this.s2;
	}
	
	public int hashCode() {
		// Adds the two values, then narrows the sum to int, so new Sign(3, 4) hashes to 7.
		return (int) (this.s1 + this.s2);
	}
	
	public boolean isVaild(){
		return this.s1 != 0 && this.s2 != 0;
	}
	
	public String toFileName(){
		return String.valueOf(s1) + '.'+ String.valueOf(s2);
	}
}
