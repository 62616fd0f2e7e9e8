/*
 * Stand-in for the Baidu location SDK's Address (com.baidu.location), which no registry serves.
 * A small replacement written from the app's callers: the street and city of a location.
 */
package com.baidu.location;

public class Address {

    public String street;
    public String city;

    public Address() {
    }

    public Address(String street, String city) {
        this.street = street;
        this.city = city;
    }
}
