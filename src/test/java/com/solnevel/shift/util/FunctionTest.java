/*
 * Checks Function's MD5 hashing, event texts, date parsing and formatting, elapsed-time wording
 * and month-abbreviation mapping against fixed inputs and their expected strings.
 */
package com.solnevel.shift.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The Function helpers. */
@RunWith(RobolectricTestRunner.class)
public class FunctionTest {

    /**
     * Words the time from the epoch to the given number of seconds, so each case below is a plain
     * count of seconds.
     */
    private static String since(long seconds) {
        Calendar from = Calendar.getInstance(), to = Calendar.getInstance();
        from.setTimeInMillis(0);
        to.setTimeInMillis(seconds * 1000);
        return Function.diferenciaEntreFechas(from, to);
    }

    @Test
    public void md5AndEventTexts() {
        Function f = new Function();
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", f.MD5(""));
        assertEquals("e10adc3949ba59abbe56e057f20f883e", f.MD5("123456"));
        assertEquals("Alarma encendida", f.getEvento(3));
        assertEquals("Exceso de velocidad (90 Km/h)", f.getEvento(20));
        // An unknown event code gives an empty string, not null.
        assertEquals("", f.getEvento(99));
    }

    @Test
    public void datesAndMonths() {
        Date date = Function.StrigToDate("2024-05-14 08:30:15");
        assertEquals("2024-05-14 08:30", new Function().getTimeFormat(date));
        // A date in another layout gives null rather than throwing.
        assertNull(Function.StrigToDate("14/05/2024"));

        // 60 s still reads in seconds and 3600 s in minutes, while 61 s gives 1 minuto and 3660 s
        // gives 1 hora. 24 hours stays in hours and 25 gives 1 día. 31 days is the last count in
        // days, and 32 reads Más de 1 mes.
        assertEquals("1 segundo", since(1));
        assertEquals("60 segundos", since(60));
        assertEquals("1 minuto", since(61));
        assertEquals("60 minutos", since(3600));
        assertEquals("1 hora", since(3660));
        assertEquals("24 horas", since(24 * 3600));
        assertEquals("1 día", since(25 * 3600));
        assertEquals("7 días", since(7 * 86400 + 1));
        assertEquals("31 días", since(31 * 86400));
        assertEquals("Más de 1 mes", since(32 * 86400));

        // Spanish (Ene, Dic) and English (Aug) abbreviations both map to two-digit month numbers;
        // an unknown one gives an empty string.
        assertEquals("01", Function.formatoFecha("Ene"));
        assertEquals("08", Function.formatoFecha("Aug"));
        assertEquals("12", Function.formatoFecha("Dic"));
        assertEquals("", Function.formatoFecha("Xyz"));
    }
}
