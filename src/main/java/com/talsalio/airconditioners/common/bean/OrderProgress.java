/*
 * Holds one progress entry: a user ID and user type, a worker state and two date-time strings,
 * with no logic beyond getters and setters and no Serializable marker.
 */
package com.talsalio.airconditioners.common.bean;

public class OrderProgress {

    private int UserID;
    /**
     * UserType and WorkerState are ints with no range check and read 0 until set.
     */
    private int UserType;
    private int WorkerState;
    private String CreateDateTime;
    /**
     * FinishDateTime stays null until set, and nothing checks it is later than CreateDateTime.
     */
    private String FinishDateTime;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public int getUserType() {
        return UserType;
    }

    public void setUserType(int UserType) {
        this.UserType = UserType;
    }

    public int getWorkerState() {
        return WorkerState;
    }

    public void setWorkerState(int WorkerState) {
        this.WorkerState = WorkerState;
    }

    public String getCreateDateTime() {
        return CreateDateTime;
    }

    public void setCreateDateTime(String CreateDateTime) {
        this.CreateDateTime = CreateDateTime;
    }

    public String getFinishDateTime() {
        return FinishDateTime;
    }

    public void setFinishDateTime(String FinishDateTime) {
        this.FinishDateTime = FinishDateTime;
    }
}
