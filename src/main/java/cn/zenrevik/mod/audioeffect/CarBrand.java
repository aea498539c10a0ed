/*
 * Holds one car brand: its logo name, display name, index string and a single CarBrandModle.
 * Getters and setters store and return values unchanged, with no checks, so unset fields read as
 * null.
 */
package cn.zenrevik.mod.audioeffect;

public class CarBrand {
	/** 品牌logo名称 */
	private String brandlogo;
	/** 车型数据 */
	private CarBrandModle carBrandModle;
	private String brandName;
	private String brandIndex;
	
	public String getBrandIndex() {
		return brandIndex;
	}
	public void setBrandIndex(String brandIndex) {
		this.brandIndex = brandIndex;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	public String getBrandlogo() {
		return brandlogo;
	}
	public void setBrandlogo(String brandlogo) {
		this.brandlogo = brandlogo;
	}
	public CarBrandModle getCarBrandModle() {
		return carBrandModle;
	}
	public void setCarBrandModle(CarBrandModle carBrandModle) {
		this.carBrandModle = carBrandModle;
	}
	
}
