/*
 * Serializable record for one doctor: id, name, speciality and phone, plus a country and a city,
 * each held both as an id and as a name. Every field is a string and is null until set, and the
 * accessors store and return values without conversion or checks.
 */
package com.valmerio.app.model;

import java.io.Serializable;

public class DoctorModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * country_id and city_id sit beside country and city with no link between them, so setting one
     * leaves its pair as it was and callers must keep the two in step.
     */
    private String id, name, speciality, phone, country_id, city_id, country, city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSpeciality() {
        return speciality;
    }

    public void setSpeciality(String speciality) {
        this.speciality = speciality;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry_id() {
        return country_id;
    }

    public void setCountry_id(String country_id) {
        this.country_id = country_id;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
