package app.weather;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StartTest extends Phone {

    @Test
    public void firstRunStoresTheDefaultLocation() throws Exception {
        firstRun("02108");
        assertEquals(8, entries().length);
    }
}
