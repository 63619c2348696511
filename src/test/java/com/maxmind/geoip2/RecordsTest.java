/*
 * Checks two GeoIP2 model types directly: IspResponse built by a Jackson ObjectMapper from JSON,
 * and the City name chosen from a list of locales.
 */
package com.maxmind.geoip2;

import com.fasterxml.jackson.databind.InjectableValues;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.maxmind.geoip2.model.IspResponse;
import com.maxmind.geoip2.record.City;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class RecordsTest {

    @Test
    public void ispResponseReadsAnIspRecord() throws Exception {
        // The test expects getIpAddress to return this injected value, which the JSON body does
        // not contain.
        ObjectMapper mapper = new ObjectMapper().setInjectableValues(new InjectableValues.Std().addValue("ip_address", "192.0.2.7"));
        IspResponse isp = mapper.readValue("{\"autonomous_system_number\":64500,\"autonomous_system_organization\":\"Example AS\","
                + "\"isp\":\"Example ISP\",\"organization\":\"Example Org\"}", IspResponse.class);
        assertEquals("Example ISP", isp.getIsp());
        assertEquals("Example Org", isp.getOrganization());
        assertEquals(Integer.valueOf(64500), isp.getAutonomousSystemNumber());
        assertEquals("Example AS", isp.getAutonomousSystemOrganization());
        assertEquals("192.0.2.7", isp.getIpAddress());
        // Fields absent from the JSON must read back as null.
        IspResponse bare = mapper.readValue("{\"isp\":\"Only ISP\"}", IspResponse.class);
        assertNull(bare.getOrganization());
        assertNull(bare.getAutonomousSystemNumber());
    }

    @Test
    public void namedRecordGivesTheFirstListedLocalesName() {
        Map<String, String> names = new HashMap<>();
        names.put("en", "Munich");
        names.put("de", "München");
        // getName must take the first listed locale that has a name: de gives München, fr falls
        // through to en, and fr alone gives null.
        assertEquals("München", new City(Arrays.asList("de", "en"), null, 1, names).getName());
        assertEquals("Munich", new City(Arrays.asList("fr", "en"), null, 1, names).getName());
        City city = new City(Collections.singletonList("fr"), null, 1, names);
        assertNull(city.getName());
        // A name put into getNames() after construction must not change getName().
        city.getNames().put("fr", "Munich");
        assertNull(city.getName());
    }
}
