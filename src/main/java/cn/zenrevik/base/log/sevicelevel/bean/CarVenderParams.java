package cn.zenrevik.base.log.sevicelevel.bean;

/**
 * Car brand and model named by the car maker's config file. toString gives the text that
 * OnlineLog appends raw to each record, so it starts with its own "|".
 */
public class CarVenderParams {
    private String carBrand;
    private String carModel;

    public void setCarBrand(String carBrand) {
        this.carBrand = carBrand;
    }

    public void setCarModel(String carModel) {
        this.carModel = carModel;
    }

    /** E.g. "|CARBRAND:x|CARMODEL:y". */
    @Override
    public String toString() {
        return "|CARBRAND:" + carBrand + "|CARMODEL:" + carModel;
    }
}
