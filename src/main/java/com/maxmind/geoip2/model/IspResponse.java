package com.maxmind.geoip2.model;

import com.fasterxml.jackson.annotation.JacksonInject;
import com.fasterxml.jackson.annotation.JsonProperty;

/** Contains data for the ISP record associated with an IP address.
 *
 This class contains the ISP and Organization data associated with an IP address.

 */
public class IspResponse extends AsnResponse {
    /**
     * Both names may be null when the record lacks them; the getters pass null through unchanged.
     */
    private final String isp;
    private final String organization;

    /**
     * Used only by the deserializer; every field, including the inherited ones, starts out null.
     */
    IspResponse() {
        this(null, null, null, null, null);
    }

    /**
     * @param autonomousSystemNumber     The autonomous system number for the IP
     *                                   address.
     * @param autonomousSystemOrganization
     *                                   The autonomous system organization for
     *                                   the IP address.
     * @param ipAddress                  The IP address that the data in the
     *                                   model is for.
     * @param isp                        The name of the ISP associated with the
     *                                   IP address.
     * @param organization               The name of the organization
     *                                   associated with the IP address.
     */
    public IspResponse(@JsonProperty(value="autonomous_system_number")
                               Integer autonomousSystemNumber,
                       @JsonProperty(value="autonomous_system_organization")
                               String autonomousSystemOrganization,
                       @JacksonInject("ip_address")
                       @JsonProperty(value="ip_address")
                               String ipAddress,
                       @JsonProperty(value="isp")
                               String isp,
                       @JsonProperty(value="organization")
                               String organization) {
        // The three AS fields and the address belong to AsnResponse, so it must be built first;
        // this class adds only the ISP and organization names.
        super(autonomousSystemNumber, autonomousSystemOrganization, ipAddress);
        this.isp = isp;
        this.organization = organization;
    }

    /**
     * @return The name of the ISP associated with the IP address.
     */
    public String getIsp() {
        return isp;
    }

    /**
     * @return The name of the organization associated with the IP address.
     */
    public String getOrganization() {
        return organization;
    }

}
