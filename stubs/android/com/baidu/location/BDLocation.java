/*
 * Stand-in for the Baidu location SDK's BDLocation (com.baidu.location), which no registry
 * serves. A small replacement written from the app's callers: a Parcelable bean with latitude,
 * longitude, city and address (street, city), filled by the app's own LocationService.
 */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Keeps only the coordinates, the city and the address's street and city, which are also all that
 * the parcel carries; the SDK's BDLocation holds many more fields, such as radius, time and
 * location type, and none of them exist here.
 */
public class BDLocation implements Parcelable {

    private double latitude;
    private double longitude;
    private String city;
    private Address address = new Address();

    public BDLocation() {
    }

    protected BDLocation(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
        city = in.readString();
        address = new Address(in.readString(), in.readString());
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address == null ? new Address() : address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(city);
        dest.writeString(address.street);
        dest.writeString(address.city);
    }

    public static final Creator<BDLocation> CREATOR = new Creator<BDLocation>() {
        @Override
        public BDLocation createFromParcel(Parcel in) {
            return new BDLocation(in);
        }

        @Override
        public BDLocation[] newArray(int size) {
            return new BDLocation[size];
        }
    };
}
