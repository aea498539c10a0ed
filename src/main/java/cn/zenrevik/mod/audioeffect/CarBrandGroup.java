package cn.zenrevik.mod.audioeffect;

import java.util.List;

/**
 * The car brands that share one index entry, e.g. the initial letter "B" or "热门", for the quick
 * index of the car sound effect list. Both fields stay null until set.
 */
public class CarBrandGroup {
	private String brandIndex;
	private List<CarBrand> carBrands;

	public String getBrandIndex() {
		return brandIndex;
	}

	public void setBrandIndex(String brandIndex) {
		this.brandIndex = brandIndex;
	}

	public List<CarBrand> getCarBrands() {
		return carBrands;
	}

	public void setCarBrands(List<CarBrand> carBrands) {
		this.carBrands = carBrands;
	}
}
