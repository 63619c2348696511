package com.maxmind.geoip2.record;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base for records named per locale: getName picks the first locale in the list order that has an
 * entry in names.
 */
public abstract class AbstractNamedRecord extends AbstractRecord {
    private final Integer geoNameId;
    private final Map<String, String> names;
    private final List<String> locales;

    AbstractNamedRecord() {
        this(null, null, null);
    }

    AbstractNamedRecord(List<String> locales, Integer geoNameId, Map<String, String> names) {
        // Null names or locales become empty collections, so getName and getNames never meet a
        // null collection.
        this.names = names == null ? new HashMap<>() : names;
        this.geoNameId = geoNameId;
        this.locales = locales == null ? new ArrayList<>() : locales;
    }

    /**
     * @return the GeoNames ID for the object.
     */
    @JsonProperty(value = "geoname_id")
    public Integer getGeoNameId() {
        return geoNameId;
    }

    /**
     * @return The name of the object based on the locales list passed to the
     * constructor. If none of the requested locales are found, this method will
     * return null.
     */
    @JsonIgnore
    public String getName() {
        // Order matters: with locales ["de","en"] and both keys present, the German name wins. An
        // empty locale list always yields null.
        for (final String localeCode : locales) {
            if (names.containsKey(localeCode)) {
                return names.get(localeCode);
            }
        }
        return null;
    }

    /**
     * The value for each locale is the name in that locale.
     *
     * @return A copy of the map of names. This does not return null.
     */
    @JsonProperty(value = "names")
    public Map<String, String> getNames() {
        // A fresh map on every call, so callers cannot change this record's names through it.
        return new HashMap<>(names);
    }
}
