/*
 * Stopwatch that adds up elapsed milliseconds across start and stop calls and formats them as
 * text. clockTime holds the finished total and initTime the start of the running span, with 0
 * meaning stopped; getMilliseconds adds the running span on the fly. Fields such as minutes and
 * seconds are read through a GMT Calendar set to the elapsed time as if it were an instant after
 * the epoch, so they are the parts of the duration. Both getTimeString overloads write into one
 * shared StringBuffer.
 */
package com.raldania.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class Crono {
    // formatos del crono

    public static final int FORMAT_HHMMSSD = 0;
    public static final int FORMAT_HHMMSS = 1;
    public static final int FORMAT_HHMM = 2;
    public static final int FORMAT_MMSSD = 3;
    public static final int FORMAT_MMSS = 4;
    public static final int FORMAT_SSD = 5;
    public static final int FORMAT_SS = 6;
    // tiemp incial, acumulado y actual
    private long clockTime = 0L;
    /**
     * System time of the last start; 0 means the crono is not running, which stop and
     * getMilliseconds test.
     */
    private long initTime = 0L;
    private long nowTime = 0L;
    public Calendar calendar = null;
    // cadena usada para extraer la hora/fecha
    private StringBuffer output = new StringBuffer(16);
    // para extraer el tiempo restante de un crono "regresivo"
    private long remainTime = 0L;

    // constructor
    public Crono() {
        // en UTC, para que los campos del tiempo transcurrido no lleven la zona horaria
        this.calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
    }

    // establece el tiempo del reloj
    public void setTime(final long _milliseconds) {
        // Replaces the total without touching initTime, so a running span is still added on top.
        this.clockTime = _milliseconds;
    }

    // añade tiempo al reloj
    public void addTime(final long _milliseconds) {
        this.clockTime += _milliseconds;
    }

    // inicia el conteo del crono
    public void start() {
        // Only the start instant is recorded; the accumulated total stays as it is until stop
        // folds the running span into it.
        this.initTime = System.currentTimeMillis();
    }

    // detiene el conteo del crono
    public long stop() {
        // When stopped, the total is returned unchanged; otherwise now minus initTime is added and
        // initTime cleared. For example, clockTime 2000 and a start 1500 ms ago give 3500.
        if (this.initTime == 0L) {
            return this.clockTime;
        } else {
            this.clockTime += System.currentTimeMillis() - this.initTime;
            this.initTime = 0L;
            return this.clockTime;
        }
    }

    // reinicia el crono
    public void reset() {
        // Only the total is cleared; if the crono is running, initTime is kept and counting
        // continues from the last start.
        this.clockTime = 0L;
    }

    // obtiene la cantidad de milisegundos acumulados, incluyendo los transcurridos desde el último start
    public long getMilliseconds() {
        // si el crono no esta en marcha, devolver el tiempo acumulado
        if (this.initTime == 0L) {
            return this.clockTime;
        } else {
            // For example, 4000 accumulated and a start 250 ms ago return 4250.
            return this.clockTime + System.currentTimeMillis() - this.initTime;
        }
    }

    // extrae un campo especificado
    public int get(final int _field) {
        // The calendar is set again on every call, so while running each field is read from the
        // time at that moment.
        this.calendar.setTime(new Date(this.getMilliseconds()));
        return this.calendar.get(_field);
    }

    // extrae un campo especificado
    public int get(final int _field, final long time) {
        // Same as get above, but for a given duration instead of the crono's own time.
        this.calendar.setTime(new Date(time));
        return this.calendar.get(_field);
    }

    // obtiene una cadena de texto con la cadena de tiempo del crono
    public String getTimeString(final int _format) {
        // limpiar la variable buffer
        this.output.setLength(0);
        // segun el formato
        switch (_format) {
            // formato hh:mm:ss:d (hora, minutos, segundos y milisegundos desde el ultimo segundo completo
            case FORMAT_HHMMSSD:
                // Hours come from dividing the total, so they can go past 23; minutes and seconds
                // come from the calendar. For example, 3,725,300 ms gives 1:02:05:3.
                this.output.append(this.getMilliseconds() / 3600000L);
                this.output.append(":");
                // Values below 10 get a leading zero, so 5 minutes become 05.
                if (get(Calendar.MINUTE) < 10) {
                    this.output.append("0");
                    this.output.append(get(Calendar.MINUTE));
                } else {
                    this.output.append(get(Calendar.MINUTE));
                }
                this.output.append(":");
                if (get(Calendar.SECOND) < 10) {
                    this.output.append("0");
                    this.output.append(get(Calendar.SECOND));
                } else {
                    this.output.append(get(Calendar.SECOND));
                }
                this.output.append(":");
                // The milliseconds field divided by 100 gives tenths; for example, 300 ms gives 3.
                this.output.append(get(Calendar.MILLISECOND) / 100);
                break;
            // formato hh:mm:ss (hora, minutos, segundos)
            case FORMAT_HHMMSS:
                this.output.append(this.getMilliseconds() / 3600000L);
                this.output.append(":");
                if (get(Calendar.MINUTE) < 10) {
                    this.output.append("0");
                    this.output.append(get(Calendar.MINUTE));
                } else {
                    this.output.append(get(Calendar.MINUTE));
                }
                this.output.append(":");
                if (get(Calendar.SECOND) < 10) {
                    this.output.append("0");
                    this.output.append(get(Calendar.SECOND));
                } else {
                    this.output.append(get(Calendar.SECOND));
                }
                break;
            // formato hh:mm (hora, minutos)
            case FORMAT_HHMM:
                this.output.append(this.getMilliseconds() / 3600000L);
                this.output.append(":");
                if (get(Calendar.MINUTE) < 10) {
                    this.output.append("0");
                    this.output.append(get(Calendar.MINUTE));
                } else {
                    this.output.append(get(Calendar.MINUTE));
                }
                break;
            // formato mm:ss:d
            case FORMAT_MMSSD:
                // si paso una hora o mas se coloca la cadena 59:59:9
                if (this.getMilliseconds() >= 3600000L) {
                    // One hour or more no longer fits in minutes, so the text is capped.
                    this.output.append("59:59:9");
                } else {
                    // Below one hour the calendar minute equals the total minutes; Math.min keeps
                    // the printed value at most 59.
                    this.output.append(Math.min(59, get(Calendar.MINUTE)));
                    this.output.append(":");
                    if (get(Calendar.SECOND) < 10) {
                        this.output.append("0");
                        this.output.append(get(Calendar.SECOND));
                    } else {
                        this.output.append(Math.min(59, get(Calendar.SECOND)));
                    }
                    this.output.append(":");
                    this.output.append(get(Calendar.MILLISECOND) / 100);
                }
                break;
            // formato mm:ss (minutos, segundos)
            case FORMAT_MMSS:
                // Whole seconds are split into minutes and the rest, so minutes are not capped at
                // 59: 3,725,300 ms gives 3725 s and then 62:05.
                this.remainTime = this.getMilliseconds() / 1000L;
                this.output.append(this.remainTime / 60L);
                this.remainTime = this.remainTime % 60L;
                this.output.append(":");
                if (this.remainTime < 10L) {
                    this.output.append("0");
                    this.output.append(this.remainTime);
                } else {
                    this.output.append(this.remainTime);
                }
                break;
            // formato ss:d
            case FORMAT_SSD:
                // Only the seconds within the current minute are shown; for example, 125,400 ms
                // gives 5.4.
                this.output.append(get(Calendar.SECOND));
                this.output.append(".");
                this.output.append(get(Calendar.MILLISECOND) / 100);
                break;
            // formato ss
            case FORMAT_SS:
                // A format outside 0 to 6 matches no case, and the method returns an empty string.
                this.output.append(get(Calendar.SECOND));
                break;
        }

        // convertir a cadena y retornar
        return this.output.toString();
    }

    // obtiene una cadena de texto con la cadena de tiempo indicada
    public String getTimeString(final int _format, final long time) {
        // limpiar la variable buffer
        this.output.setLength(0);
        // segun el formato
        switch (_format) {
            // los formatos hh:mm:ss:d, hh:mm:ss y hh:mm se muestran como mm:ss:d
            case FORMAT_HHMMSSD:
            // The hour formats fall through to the mm:ss:d branch, so FORMAT_HHMM with 125,400 ms
            // gives 2:05:4.
            case FORMAT_HHMMSS:
            case FORMAT_HHMM:
                // mm:ss:d (minutos, segundos, decimas)
            case FORMAT_MMSSD:
                // si paso una hora o mas se coloca la cadena 59:59:9
                if (time >= 3600000L) {
                    this.output.append("59:59:9");
                } else {
                    // Unlike the other overload, both the one-hour cap and every field use the
                    // given time instead of the crono's own.
                    this.output.append(Math.min(59, get(Calendar.MINUTE, time)));
                    this.output.append(":");
                    if (get(Calendar.SECOND, time) < 10) {
                        this.output.append("0");
                        this.output.append(get(Calendar.SECOND, time));
                    } else {
                        this.output.append(Math.min(59, get(Calendar.SECOND, time)));
                    }
                    this.output.append(":");
                    this.output.append(get(Calendar.MILLISECOND, time) / 100);
                }
                break;
            // formato mm:ss (minutos, segundos)
            case FORMAT_MMSS:
                // Same split as above: 61,000 ms gives 61 s and then 1:01.
                this.remainTime = time / 1000L;
                this.output.append(this.remainTime / 60L);
                this.remainTime = this.remainTime % 60L;
                this.output.append(":");
                if (this.remainTime < 10L) {
                    this.output.append("0");
                    this.output.append(this.remainTime);
                } else {
                    this.output.append(this.remainTime);
                }
                break;
            // formato ss:d
            case FORMAT_SSD:
                this.output.append(get(Calendar.SECOND, time));
                this.output.append(".");
                this.output.append(get(Calendar.MILLISECOND, time) / 100);
                break;
            // formato ss
            case FORMAT_SS:
                this.output.append(get(Calendar.SECOND, time));
                break;
        }

        // convertir a cadena y retornar
        return this.output.toString();
    }
}
