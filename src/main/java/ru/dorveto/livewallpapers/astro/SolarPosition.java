/*
 * Turns the held calendar's date and time into a Julian date, then estimates the Sun's and the
 * Moon's ecliptic longitudes from it. The Sun comes from Kepler's equation solved by Newton
 * iteration, with an arc tangent worked out by hand, and the Moon from mean motion plus periodic
 * correction terms. Their difference gives the lit fraction and its sign. computeIllumination
 * writes both fields on every call, so julianDate reflects the calendar at the last call.
 */
package ru.dorveto.livewallpapers.astro;

import java.util.Calendar;

/**
 * Holds the Julian date and result of the last computeIllumination call. Each call reads the
 * calendar again.
 */
public final class SolarPosition {
  private Calendar calendar;
  private double illumination;
  private double julianDate;

  public SolarPosition(Calendar calendar) {
    this.calendar = calendar;
  }

  /**
   * Wraps any finite angle into [0, 360), e.g. -30 gives -30 - (-1)*360 = 330.
   */
  private static double normalizeDegrees(double degrees) {
    return degrees - Math.floor(degrees / 360.0d) * 360.0d;
  }

  // Illuminated part of the Moon's disc in percent, negative while waning
  public final double computeIllumination() {
    // MONTH counts from zero.
    int year = calendar.get(Calendar.YEAR);
    int month = calendar.get(Calendar.MONTH);
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    int hour = calendar.get(Calendar.HOUR_OF_DAY);
    int minute = calendar.get(Calendar.MINUTE);
    int second = calendar.get(Calendar.SECOND);
    int adjustedYear = year;
    int adjustedMonth = month + 1;
    // January and February count as months 13 and 14 of the previous year, so February 2024
    // becomes year 2023, month 14.
    if (adjustedMonth <= 2) {
      adjustedYear = year - 1;
      adjustedMonth += 12;
    }
    long yearValue = adjustedYear;
    int gregorianCorrection;
    // The cut-over test uses the unadjusted year and zero-based month, so month 9 is October;
    // after it the correction is 2 - A + A/4 with A the century of the adjusted year, e.g. 1999
    // gives 2 + 4 - 19 = -13.
    if (year < 1582) {
      gregorianCorrection = 0;
    } else if (year == 1582 && month < 9) {
      gregorianCorrection = 0;
    } else if (year != 1582 || month != 9 || day >= 5) {
      int century = (int) (yearValue / 100);
      gregorianCorrection = 2 + (century / 4) + (-century);
    } else {
      gregorianCorrection = 0;
    }
    double yearTerm = yearValue + 4716;
    double monthTerm = adjustedMonth + 1;
    // Trace for 1 January 2000 00:00: (long)(6715 * 365.25) = 2452653, (int)(14 * 30.6001) = 428,
    // plus day 1 and correction -13, minus 1524.5, gives 2451544.5.
    this.julianDate = ((long) (yearTerm * 365.25d)) + ((int) (monthTerm * 30.6001d)) + day + gregorianCorrection - 1524.5d;
    double secondsOfDay = second + (minute + hour * 60L) * 60L;
    // Time of day is added as a fraction of a day, so 12:00 adds 43200 / 86400 = 0.5.
    this.julianDate += secondsOfDay / 86400.0d;
    // Days since a fixed Julian date times a daily rate in degrees, shifted by two constant
    // offsets and wrapped, then converted to radians by pi/180.
    double meanAnomaly = normalizeDegrees(
      normalizeDegrees(0.9856473320990837d * (this.julianDate - 2444238.5d)) + 278.83354d - 282.596403d) * 0.017453292519943295d;
    // Newton iteration for Kepler's equation
    double eccentricAnomaly = meanAnomaly;
    double delta;
    // Solves E - e*sin(E) = M with e = 0.016718, starting from E = M and stopping once the
    // residual is within 1e-6 radians.
    do {
      delta = eccentricAnomaly - Math.sin(eccentricAnomaly) * 0.016718d - meanAnomaly;
      eccentricAnomaly -= delta / (1.0d - Math.cos(eccentricAnomaly) * 0.016718d);
    } while (Math.abs(delta) - 1.0E-6d > 0.0d);
    // 1.0340044870138985 equals (1 + e) / (1 - e) for that e, so this is the tangent of half the
    // true anomaly.
    double tangent = Math.sqrt(1.0340044870138985d) * Math.tan(eccentricAnomaly / 2.0d);
    boolean negative = false;
    // The sign and the reciprocal are taken off so the series sees a value in [0, 1]; both are put
    // back afterwards, using atan(x) = pi/2 - atan(1/x).
    if (tangent < 0.0d) {
      tangent = -tangent;
      negative = true;
    }
    boolean inverted = false;
    if (tangent > 1.0d) {
      tangent = 1.0d / tangent;
      inverted = true;
    }
    // Series approximation of the arc tangent
    int steps = 0;
    // Each pass maps x to tan(atan(x) - pi/6); the loop below adds pi/6 back once per pass.
    while (tangent > 0.2617993877991494d) {
      tangent = ((tangent * 1.7320508075688772d) - 1.0d) * (1.0d / (tangent + 1.7320508075688772d));
      steps++;
    }
    double squared = tangent * tangent;
    double atan = ((0.55913709d / (squared + 1.4087812d)) + 0.60310579d - squared * 0.05160454d) * tangent;
    while (steps > 0) {
      atan += 0.5235987755982988d;
      steps--;
    }
    if (inverted) {
      atan = 1.5707963267948966d - atan;
    }
    // Twice the half-angle, in degrees, plus the same 282.596403 offset subtracted from the mean
    // anomaly gives the Sun's longitude.
    double sunLongitude =
      normalizeDegrees((negative ? -atan : atan) * 57.29577951308232d * 2.0d + 282.596403d);
    double moonLongitude = normalizeDegrees((13.1763966d * (this.julianDate - 2444238.5d)) + 64.975464d);
    double moonAnomaly = normalizeDegrees(
      moonLongitude - (this.julianDate - 2444238.5d) * 0.1114041d - 349.383063d);
    // Each correction is a sine term with a fixed amplitude in degrees, applied to the Moon's mean
    // longitude and mean anomaly.
    double evection = Math.sin(((moonLongitude - sunLongitude) * 2.0d - moonAnomaly) * 0.017453292519943295d) * 1.2739d;
    double annualEquation = Math.sin(meanAnomaly) * 0.1858d;
    double correctedAnomaly = moonAnomaly + evection - annualEquation -
      (Math
        .sin(meanAnomaly) * 0.37d);
    double correctedLongitude = moonLongitude + evection + (Math.sin(correctedAnomaly * 0.017453292519943295d) * 6.2886d) -
      annualEquation + (Math.sin(correctedAnomaly * 2.0d * 0.017453292519943295d) * 0.214d);
    // The corrected longitude minus the Sun's longitude is the Moon's elongation, the phase angle
    // used below.
    double moonAge = correctedLongitude + (Math.sin(((correctedLongitude - sunLongitude) * 2.0d * 0.017453292519943295d)) * 0.6583d) -
      sunLongitude;
    // Lit fraction (1 - cos age) / 2, e.g. age 90 gives 50 and age 180 gives 100.
    double percent = 100.0d * ((1.0d - Math.cos(0.017453292519943295d * moonAge)) / 2.0d);
    // Elongations past 180 degrees make the result negative, e.g. 270 gives -50.
    if (0.0d < normalizeDegrees(moonAge) - 180.0d) {
      percent = -percent;
    }
    normalizeDegrees(moonAge);
    this.illumination = percent;
    return this.illumination;
  }
}
