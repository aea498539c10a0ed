/*
 * Plain holder for one car model under a brand. It keeps the model logo name, the effect config
 * file name, CarEffxParams effect data, the brand name and index, and the model id. Setters store
 * the given references without checks or copies.
 */
package cn.zenrevik.mod.audioeffect;

import cn.zenrevik.service.remote.kwplayer.CarEffxParams;

public class CarBrandModle {
	/** 车型logo名称 */
	private String brandModle;
	/** 车型音效配置名称 */
	private String modleFileName;
	/** 车辆音效数据 */
	private CarEffxParams carEffxParams;
	/** 车型名称 */
	private String brandName;
	/** 汽车厂家index */
	private String brandIndex;
	/** 汽车厂家下相应车型index */
	private int id = -1;
	
	public String getBrandIndex() {
		return brandIndex;
	}
	public void setBrandIndex(String brandIndex) {
		this.brandIndex = brandIndex;
	}
	/**
	 * Returns -1 until setId is called; the string fields and carEffxParams start as null.
	 */
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBrandName() {
		return brandName;
	}
	public void setBrandName(String brandName) {
		this.brandName = brandName;
	}
	
	public String getBrandModle() {
		return brandModle;
	}
	public void setBrandModle(String brandModle) {
		this.brandModle = brandModle;
	}
	public String getModleFileName() {
		return modleFileName;
	}
	public void setModleFileName(String modleFileName) {
		this.modleFileName = modleFileName;
	}
	public CarEffxParams getCarEffxParams() {
		return carEffxParams;
	}
	public void setCarEffxParams(CarEffxParams carEffxParams) {
		this.carEffxParams = carEffxParams;
	}
	
}
