package com.work.formaldehyde.fake;

/**
 * Part of the fake backend (stand-in for the app's server, written from the app's calls): China's
 * air quality index after HJ 633-2012. IAQI by linear interpolation between the breakpoints of
 * table 1, rounded up; AQI = the highest IAQI; the primary pollutant is the one with that IAQI
 * when the AQI is above 50. Concentrations in µg/m³, CO in mg/m³, in the order of NAMES.
 */
final class Aqi {
    static final String[] NAMES = {"PM2.5", "PM10", "SO2", "NO2", "CO", "O3"};
    /** 优 .. 严重污染 (KONGQIZHILIANG) and the short words fragment/TianqiFragment compares (TODAYAQI) */
    static final String[] QUALITY = {"优", "良", "轻度污染", "中度污染", "重度污染", "严重污染"};
    static final String[] QUALITY_SHORT = {"优", "良", "轻度", "中度", "重度", "严重"};

    private static final int[] IAQI = {0, 50, 100, 150, 200, 300, 400, 500};
    private static final double[] PM25_24H = {0, 35, 75, 115, 150, 250, 350, 500};
    private static final double[] PM10_24H = {0, 50, 150, 250, 350, 420, 500, 600};
    private static final double[] SO2_24H = {0, 50, 150, 475, 800, 1600, 2100, 2620};
    private static final double[] SO2_1H = {0, 150, 500, 650, 800};
    private static final double[] NO2_24H = {0, 40, 80, 180, 280, 565, 750, 940};
    private static final double[] NO2_1H = {0, 100, 200, 700, 1200, 2340, 3090, 3840};
    private static final double[] CO_24H = {0, 2, 4, 14, 24, 36, 48, 60};
    private static final double[] CO_1H = {0, 5, 10, 35, 60, 90, 120, 150};
    private static final double[] O3_1H = {0, 160, 200, 300, 400, 800, 1000, 1200};
    private static final double[] O3_8H = {0, 100, 160, 215, 265, 800};

    private Aqi() {
    }

    /** IAQI of one concentration; above the table's last breakpoint 500 */
    static int iaqi(double c, double[] bp) {
        if (c <= 0) {
            return 0;
        }
        for (int i = 1; i < bp.length; i++) {
            if (c <= bp[i]) {
                double v = (IAQI[i] - IAQI[i - 1]) * (c - bp[i - 1]) / (bp[i] - bp[i - 1]) + IAQI[i - 1];
                return (int) Math.ceil(v - 1e-9);
            }
        }
        return 500;
    }

    /** hourly values: SO2/NO2/CO/O3 by their 1-hour breakpoints (SO2 above 800 by the 24-hour ones), PM by 24-hour */
    static int[] hourly(double[] c) {
        return new int[]{iaqi(c[0], PM25_24H), iaqi(c[1], PM10_24H),
                c[2] > 800 ? iaqi(c[2], SO2_24H) : iaqi(c[2], SO2_1H),
                iaqi(c[3], NO2_1H), iaqi(c[4], CO_1H), iaqi(c[5], O3_1H)};
    }

    /** daily values: 24-hour breakpoints, O3 by its 8-hour ones (above 800 by the 1-hour ones) */
    static int[] daily(double[] c) {
        return new int[]{iaqi(c[0], PM25_24H), iaqi(c[1], PM10_24H), iaqi(c[2], SO2_24H),
                iaqi(c[3], NO2_24H), iaqi(c[4], CO_24H),
                c[5] > 800 ? iaqi(c[5], O3_1H) : iaqi(c[5], O3_8H)};
    }

    static int aqi(int[] iaqi) {
        int max = 0;
        for (int v : iaqi) {
            max = Math.max(max, v);
        }
        return max;
    }

    /** "" when the AQI is 50 or less, else the pollutant(s) with the highest IAQI, comma-joined */
    static String primary(int[] iaqi) {
        int aqi = aqi(iaqi);
        if (aqi <= 50) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < iaqi.length; i++) {
            if (iaqi[i] == aqi) {
                sb.append(sb.length() > 0 ? "," : "").append(NAMES[i]);
            }
        }
        return sb.toString();
    }

    /** 0 优 .. 5 严重污染 */
    static int level(int aqi) {
        if (aqi <= 50) {
            return 0;
        } else if (aqi <= 100) {
            return 1;
        } else if (aqi <= 150) {
            return 2;
        } else if (aqi <= 200) {
            return 3;
        } else if (aqi <= 300) {
            return 4;
        }
        return 5;
    }
}
