/*
 * Plain holder for vip service timing: start, end and service times, days left and a state code.
 * Values pass through the setters and getters unchecked and unconverted, and stay 0 until set.
 */
package cn.zenrevik.base.bean.vipnew;

public class VipRealInfo {

    private long endTime;
    private long leftDays;
    private long serviceTime;
    private long startTime;
    private int state;

    public long getEndTime() {
        return endTime;
    }

    public long getLeftDays() {
        return leftDays;
    }

    public long getServiceTime() {
        return serviceTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public int getState() {
        return state;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setLeftDays(long left_days) {
        this.leftDays = left_days;
    }

    public void setServiceTime(long serviceTime) {
        this.serviceTime = serviceTime;
    }

    public void setStartTime(long start_time) {
        this.startTime = start_time;
    }

    public void setState(int state) {
        this.state = state;
    }

}
