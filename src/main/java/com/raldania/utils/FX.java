/*
 * Runs a pool of up to 1000 particles kept in static parallel arrays indexed by slot, and draws
 * jagged rays. fireParticles claims free slots, and processParticles, called once per frame,
 * expires old particles and moves the rest. The paintParticles overloads draw the live slots as
 * shrinking circles or as SSAnimation frames. Positions and speeds use fixed point with 10
 * fractional bits, so x 3 is stored as 3072, and freeParticles counts unused slots.
 */
package com.raldania.utils;

import javax.microedition.lcdui.Graphics;

public class FX {

    /**
     * Subtracted from the vertical speed on each step; in the 10-bit fixed-point scale it equals 1
     * unit.
     */
    private static final long GRAVITY = 1024;
    private static final int MAX_PARTICLES = 1000;
    private static int angle, index;
    private static Object type;
    /* parametros de las particulas <br>
     * p_pos: Posicion de la particula "p_pos" parametro x, parametro y<br>
     * p_vel:  velocidad de la particula "p_vel" parametro vx, parametro vy<br>
     * p_timeBorn: en que tiempo se creo la particula<br>
     * p_timeLife: tiempo que se mantendra viva la particula<br>
     * p_isLive: determinara si esta viva esa particula<br>
     * p_hasGravity: determinara si esa particula tendrá gravedad<br>         
     * p_size: el tamaño de la particula, al momento de nacer y al momento de morir<br>
     * p_color: color<br> */
    private static long[][] p_pos = new long[MAX_PARTICLES][2];
    private static long[][] p_vel = new long[MAX_PARTICLES][2];
    private static long[] p_timeBorn = new long[MAX_PARTICLES];
    private static byte[] p_randAnimation = new byte[MAX_PARTICLES];
    private static long[] p_timeLife = new long[MAX_PARTICLES];
    private static boolean[] p_isLive = new boolean[MAX_PARTICLES];
    private static boolean[] p_hasGravity = new boolean[MAX_PARTICLES];
    private static int[][] p_size = new int[MAX_PARTICLES][2];
    private static int[] p_color = new int[MAX_PARTICLES];
    public static int freeParticles = MAX_PARTICLES;

    public static void fireParticles(int x, int y, int initAngle, int finalAngle,
            int minSpeed, int maxSpeed, int initSize, int finalSize,
            int timeLife, int numParticles, int color, boolean hasGravity) {
        // At most the free count is fired, so asking for 50 with 20 free fires 20; the -1 check
        // still ends the loop if no slot is found.
        int min = Math.min(numParticles, freeParticles);
        for (int p = 0; p < min; p++) {
            index = getFreeParticle();

            if (index == -1) {
                break;
            }
            // posicion en punto fijo
            p_pos[index][0] = x << 10;
            p_pos[index][1] = y << 10;

            p_size[index][0] = initSize;
            p_size[index][1] = finalSize;
            p_timeBorn[index] = System.currentTimeMillis();
            p_randAnimation[index] = (byte) SSMath.rand(0, 1);
            p_timeLife[index] = timeLife;
            p_color[index] = color;
            // The angle is picked between initAngle and finalAngle, and each speed component draws
            // its own SSMath.rand value, so the two components need not share a speed.
            angle = SSMath.rand(0, finalAngle - initAngle) + initAngle;
            p_vel[index][0] = Math2D.cos(angle) * SSMath.rand(minSpeed, maxSpeed);
            p_vel[index][1] = Math2D.sin(angle) * SSMath.rand(minSpeed, maxSpeed);
            p_isLive[index] = true;
            p_hasGravity[index] = hasGravity;
            freeParticles--;
        }
    }

    public static void fireSmoke(int x, int y, int timeLife, int numParticles, int color) {
        fireParticles(x, y, 80, 100, 1, 4, 0, 0, timeLife, numParticles, color,
                false);
    }

    private static int getFreeParticle() {
        for (int p = 0; p < MAX_PARTICLES; p++) {
            if (!p_isLive[p]) {
                return p;
            }
        }
        return -1;

    }

    public static void processParticles() {
        /* procesar todos -asegurarse a modo menu que estos esten inactivos */
        for (int p = 0; p < MAX_PARTICLES; p++) {
            if (p_isLive[p]) {
                // A particle dies once the current time passes its birth time plus its lifetime,
                // and its slot counts as free again.
                if (System.currentTimeMillis() > p_timeBorn[p] + p_timeLife[p]) {
                    p_isLive[p] = false;

                    freeParticles++;
                } else {
                    p_pos[p][0] += p_vel[p][0];
                    // The y speed is subtracted, so a positive vertical speed lowers screen y, and
                    // gravity shrinks that speed on every step until the particle turns around.
                    p_pos[p][1] -= p_vel[p][1];
                    if (p_hasGravity[p]) {
                        p_vel[p][1] -= GRAVITY;
                    }
                }
            }
        }
    }

    public static void paintParticles(Graphics g) {
        g.setClip(0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT);
        for (int p = 0; p < MAX_PARTICLES; p++) {
            if (p_isLive[p]) {
                g.setColor(p_color[p]);
                // Size drops by one every timeSteps ms from the initial toward the final size.
                // With initial 8, final 2 and a 600 ms life, a step is 100 ms and the size is 6 at
                // 250 ms. The Math.max guards keep both divisors at least 1.
                long sizeSteps = Math.max(1, p_size[p][0] - p_size[p][1]);
                long timeSteps = Math.max(1, p_timeLife[p] / sizeSteps);
                long size = p_size[p][0] - (System.currentTimeMillis() - p_timeBorn[p]) / timeSteps;
                g.fillArc(Math2D.getPixel(p_pos[p][0]),
                        Math2D.getPixel(p_pos[p][1])-200/*mas alto*/,
                        (int) size, (int) size,
                        0, 360);

            }
        }
    }

    public static void paintParticles(Graphics g, SSAnimation ani) {
        for (int p = 0; p < MAX_PARTICLES; p++) {
            if (p_isLive[p]) {
                // p_randAnimation selects the animation and the particle's age is its time, so
                // each particle plays from its own birth.
                ani.drawAnimation(g, p_randAnimation[p],
                        System.currentTimeMillis() - p_timeBorn[p],
                        Math2D.getPixel(p_pos[p][0]),
                        Math2D.getPixel(p_pos[p][1]),
                        true, SSAnimation.FLIP_NONE);
            }
        }
    }
    //creación del rayo

    public static void paintRay(Graphics g, int x1, int y1, int x2, int y2, int color, int numRays, int maxAmplitude) {
        // The number of segments is the longer span divided by maxAmplitude, held between 3 and
        // 10. From (0,0) to (100,40) that gives 10 with amplitude 10 and 3 with amplitude 50. A
        // maxAmplitude of 0 throws ArithmeticException.
        int numSegments = Math.max(3, Math.min(Math.max(Math.abs(x2 - x1), Math.abs(y2 - y1)) / maxAmplitude, 10));
        // The clip is the box around the two end points, widened by maxAmplitude on every side to
        // leave room for the jitter.
        g.setClip(Math.min(x1, x2) - maxAmplitude, Math.min(y1, y2) - maxAmplitude,
                Math.abs(x2 - x1) + (maxAmplitude << 1), Math.abs(y2 - y1) + (maxAmplitude << 1));
        int xi, yi, xf, yf;
        g.setStrokeStyle(Graphics.SOLID);
        for (int r = 0; r < numRays; r++) {
            xi = x1;
            yi = y1;
            for (int s = 1; s < numSegments; s++) {
                // Each inner point lies s/numSegments of the way along the line, shifted by the
                // difference of two random offsets of up to maxAmplitude.
                xf = (x2 - x1) * s / numSegments + x1 - SSMath.rand(0, maxAmplitude) + SSMath.rand(0, maxAmplitude);
                yf = (y2 - y1) * s / numSegments + y1 - SSMath.rand(0, maxAmplitude) + SSMath.rand(0, maxAmplitude);
                //borde
                g.setColor(0XFFFFFF);
                // A white edge is drawn one pixel left and one pixel up, then the colored core on
                // the point and one pixel right.
                g.drawLine(xi - 1, yi, xf - 1, yf);
                g.drawLine(xi, yi - 1, xf, yf - 1);
                //dentro del rayo          
                g.setColor(color);
                g.drawLine(xi, yi, xf, yf);
                g.drawLine(xi + 1, yi, xf + 1, yf);
                xi = xf;
                yi = yf;
            }
            //borde
            g.setColor(0XFFFFFF);
            // The last segment always ends exactly on (x2, y2), so every ray joins both end
            // points.
            g.drawLine(xi - 1, yi, x2 - 1, y2);
            g.drawLine(xi, yi - 1, x2, y2 - 1);
            //dentro del rayo
            g.setColor(color);
            g.drawLine(xi, yi, x2, y2);
            g.drawLine(xi + 1, yi, x2 + 1, y2);
        }
    }

    public static void paintBeam(Graphics g, int x1, int y1, int x2, int y2, int color, int size) {

    }
}
