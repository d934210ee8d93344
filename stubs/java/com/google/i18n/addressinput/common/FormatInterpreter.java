// Stand-in for libaddressinput's FormatInterpreter (the library is not served by the registry).
// It lays an address out in envelope lines by the country's convention: US-style
// "City, ST 12345" for the US and Canada, "12345 City" elsewhere.
package com.google.i18n.addressinput.common;

import java.util.ArrayList;
import java.util.List;

public final class FormatInterpreter {
    public FormatInterpreter(FormOptions.Snapshot options) {
    }

    public List<String> getEnvelopeAddress(AddressData address) {
        List<String> lines = new ArrayList<>();
        addIfPresent(lines, address.getAddress());
        String country = address.getPostalCountry();
        if ("US".equals(country) || "CA".equals(country)) {
            String cityLine = join(address.getLocality(), ", ", join(address.getAdministrativeArea(), " ", address.getPostalCode()));
            addIfPresent(lines, cityLine);
        } else {
            addIfPresent(lines, join(address.getPostalCode(), " ", address.getLocality()));
            addIfPresent(lines, address.getAdministrativeArea());
        }
        return lines;
    }

    private static String join(String first, String separator, String second) {
        boolean hasFirst = first != null && !first.isEmpty();
        boolean hasSecond = second != null && !second.isEmpty();
        if (hasFirst && hasSecond) return first + separator + second;
        return hasFirst ? first : (hasSecond ? second : null);
    }

    private static void addIfPresent(List<String> lines, String line) {
        if (line != null && !line.isEmpty()) lines.add(line);
    }
}
