// Stand-in for libaddressinput's AddressData (the library is not served by the registry):
// the parts of a postal address.
package com.google.i18n.addressinput.common;

public final class AddressData {
    private final String address;
    private final String locality;
    private final String adminArea;
    private final String postalCode;
    private final String country;

    private AddressData(Builder builder) {
        address = builder.address;
        locality = builder.locality;
        adminArea = builder.adminArea;
        postalCode = builder.postalCode;
        country = builder.country;
    }

    public String getAddress() { return address; }
    public String getLocality() { return locality; }
    public String getAdministrativeArea() { return adminArea; }
    public String getPostalCode() { return postalCode; }
    public String getPostalCountry() { return country; }

    public static final class Builder {
        private String address;
        private String locality;
        private String adminArea;
        private String postalCode;
        private String country;

        public Builder setAddress(String value) { address = value; return this; }
        public Builder setLocality(String value) { locality = value; return this; }
        public Builder setAdminArea(String value) { adminArea = value; return this; }
        public Builder setPostalCode(String value) { postalCode = value; return this; }
        public Builder setCountry(String value) { country = value; return this; }

        public AddressData build() {
            return new AddressData(this);
        }
    }
}
