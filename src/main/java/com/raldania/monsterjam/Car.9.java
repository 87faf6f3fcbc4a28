package com.raldania.monsterjam;

import com.raldania.utils.Math2D;
import com.raldania.utils.SSDeviceInfo;

/**
 * The player's vehicle. Its wheel, roof, body and paint points move together, and this class
 * resolves contact with the vehicles placed on the map.
 */
public class Car {


    /**
     * Supplies the per-vehicle state arrays. Vehicle positions come from the static Map arrays.
     */
    Map map;

    /**
     * Crash Steps
     */
    private byte crashSteps;
    /**
     * Wheel radio
     */
    public long wheelRadio = 0;
    /**
     * Cleared by any wheel or roof collision with another vehicle.
     */
    protected boolean jump = false;
    /**
     * Set by a roof collision; nothing in this method clears it.
     */
    protected boolean crash = false;
    /**
     * x position of the car
     */
    long xCar;
    /**
     * y position of the car
     */
    long yCar;
    /**
     * Car speed
     */
    long speed;
    /**
     * position of the rear wheel
     */
    long[] posRearWheel;
    /**
     * real position of the rear wheel
     */
    long[] posRealRearWheel;
    /**
     * position of the front wheel
     */
    long[] posFrontWheel;
    /**
     * real position of the front wheel
     */
    long[] posRealFrontWheel;
    /**
     * position of the rear roof
     */
    long[] posRearRoof;
    /**
     * position of the front roof
     */
    long[] posFrontRoof;
    /**
     * position of the car body
     */
    long[] posBodyCar;
    /**
     * position to paint the car
     */
    long[] posPaintAxis;
    /**
     * segment that has the car crashed
     */
    private int segmentCrashCar = 0;


    /**
     * Checks the wheels and the roof of the car against the cars on the map:
     * wheels damage the hit car, the roof crushes this car.
     */
    protected void processOverCarCollision() {
        // Horizontal offset that puts xCar at the middle of the screen. It is computed once
        // because roof hits change only y. Screen y is compy minus world y, so a larger y is
        // higher on screen and the -= steps below move the car down.
        int compx = SSDeviceInfo.WIDTH / 2 - Math2D.getPixel(xCar);
        int compy = GameCanvas.ABSOLUTE_Y;
        try {
            // Map.blueCar holds x, y pairs, so i steps by 2 and i / 2 indexes blueCarState. An
            // empty array skips the loop. An odd length makes i + 1 throw, and the catch below
            // handles it.
            for (int i = 0; i < Map.blueCar.length; i += 2) {
                // Wheels are tested with 11 by 11 probes at the real wheel positions, and roofs
                // with 5 by 5 probes. The map x is shifted left by 10 before getPixel, while the
                // map y is used without getPixel, unlike every car coordinate. The row height
                // feeds both the y term and the last argument. With compy 200, map y 50 and height
                // 20, the y argument is 200 - (50 - 21 + 20) = 151.
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), 11, 11,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - 21 + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), 32,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    // The second argument tags the vehicle type: 0 blue, 1 yellow, 2 bus, 3
                    // caravan. i is passed as the pair index.
                    bigDamage(i, (byte) 0);
                    // Integer halving. If both wheels overlap the same vehicle in one call,
                    // bigDamage runs twice and speed drops to a quarter, for example 100 to 50 to
                    // 25.
                    speed = speed / 2;
                    jump = false;
                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), 11, 11,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - 21 + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), 32,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    bigDamage(i, (byte) 0);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), 5, 5,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - 21 + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), 32,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    // A roof hit crushes this car. crash stays set for the rest of this method.
                    // segmentCrashCar keeps the even pair index i, not the vehicle index i / 2.
                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    // Each roof hit lowers every tracked point and yCar by the same wheelRadio /
                    // 2, so the body keeps its shape. crashSteps caps this at three steps: with
                    // wheelRadio 10 that is 5 per step and 15 at most. If both roofs hit in one
                    // call, the car takes two steps at once.
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        // This runs only once, on the step that reaches three, because later roof
                        // hits skip the whole lowering block.
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }


                }

                // This check runs after the rear roof check, so it sees points already lowered by
                // a rear roof hit in the same call.
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), 5, 5,
                          Math2D.getPixel(Map.blueCar[i] << 10) + compx, compy - (Map.blueCar[i + 1] - 21 + blueCarDimensions[map.blueCarState[i / 2] / 10][16]), 32,
                                    blueCarDimensions[map.blueCarState[i / 2] / 10][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }

                }
            }
            // Same checks as the blue loop, with a y offset of 22 and type tag 1.
            for (int i = 0; i < Map.yellowCar.length; i += 2) {
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), 11, 11,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - 22 + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), 32,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    bigDamage(i, (byte) 1);
                    speed = speed / 2;
                    jump = false;

                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), 11, 11,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - 22 + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), 32,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    bigDamage(i, (byte) 1);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), 5, 5,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - 22 + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), 32,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }
                }
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), 5, 5,
                          Math2D.getPixel(Map.yellowCar[i] << 10) + compx, compy - (Map.yellowCar[i + 1] - 22 + yellowCarDimensions[map.yellowCarState[i / 2] / 10][16]), 32,
                                    yellowCarDimensions[map.yellowCarState[i / 2] / 10][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }

                }
            }


            // Bus and caravan states are divided by 20 to pick a dimensions row, where blue and
            // yellow states are divided by 10. The caravan reads its height from column 39 and
            // uses width 79.
            for (int i = 0; i < Map.bus.length; i += 2) {
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), 11, 11,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - 39 + busDimensions[map.busState[i / 2] / 20][16]), 32,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    bigDamage(i, (byte) 2);
                    speed = speed / 2;
                    jump = false;

                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), 11, 11,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - 39 + busDimensions[map.busState[i / 2] / 20][16]), 32,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    bigDamage(i, (byte) 2);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), 5, 5,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - 39 + busDimensions[map.busState[i / 2] / 20][16]), 32,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }
                }
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), 5, 5,
                          Math2D.getPixel(Map.bus[i] << 10) + compx, compy - (Map.bus[i + 1] - 39 + busDimensions[map.busState[i / 2] / 20][16]), 32,
                                    busDimensions[map.busState[i / 2] / 20][16])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }

                }
            }

            for (int i = 0; i < Map.caravan.length; i += 2) {
                if (checkCollision(Math2D.getPixel(posRealRearWheel[0]) + compx, compy - Math2D.getPixel(posRealRearWheel[1]), 11, 11,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - 42 + caravanDimensions[map.caravanState[i / 2] / 20][39]), 79,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    bigDamage(i, (byte) 3);
                    speed = speed / 2;
                    jump = false;

                }


                if (checkCollision(Math2D.getPixel(posRealFrontWheel[0]) + compx, compy - Math2D.getPixel(posRealFrontWheel[1]), 11, 11,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - 42 + caravanDimensions[map.caravanState[i / 2] / 20][39]), 79,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    bigDamage(i, (byte) 3);
                    speed = speed / 2;
                    jump = false;
                }

                if (checkCollision(Math2D.getPixel(posRearRoof[0]) + compx, compy - Math2D.getPixel(posRearRoof[1]), 5, 5,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - 42 + caravanDimensions[map.caravanState[i / 2] / 20][39]), 79,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();

                        }
                    }
                }
                if (checkCollision(Math2D.getPixel(posFrontRoof[0]) + compx, compy - Math2D.getPixel(posFrontRoof[1]), 5, 5,
                          Math2D.getPixel(Map.caravan[i] << 10) + compx, compy - (Map.caravan[i + 1] - 42 + caravanDimensions[map.caravanState[i / 2] / 20][39]), 79,
                                    caravanDimensions[map.caravanState[i / 2] / 20][39])) {

                    crash = true;
                    segmentCrashCar = i;
                    jump = false;
                    if (crashSteps < 3) {
                        posFrontRoof[1] -= wheelRadio / 2;
                        posFrontWheel[1] -= wheelRadio / 2;
                        posRealFrontWheel[1] -= wheelRadio / 2;
                        posRearRoof[1] -= wheelRadio / 2;
                        posRearWheel[1] -= wheelRadio / 2;
                        posRealRearWheel[1] -= wheelRadio / 2;
                        posBodyCar[1] -= wheelRadio / 2;
                        posPaintAxis[1] -= wheelRadio / 2;
                        yCar -= wheelRadio / 2;
                        crashSteps++;
                        if (crashSteps == 3) {
                            calculateDeathAngles();
                        }
                    }

                }
            }


        } catch (Exception e) {
            // Any exception, such as a state value past the last dimensions row, ends every
            // remaining check for this call. Changes already made stay in place.
            e.printStackTrace();
        }
    }


}
