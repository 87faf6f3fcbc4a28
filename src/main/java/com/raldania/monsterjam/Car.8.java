package com.raldania.monsterjam;

import com.raldania.utils.FX;
import com.raldania.utils.Math2D;
import com.raldania.utils.SSDeviceInfo;

/**
 * Handles the truck's wheels riding over crushable vehicles, whose surface is read from per-state
 * height profiles.
 */
public class Car {

    /**
     * Wheel positions are {x, y} in fixed point with 10 fractional bits, so x >> 10 is the map
     * pixel column.
     */
    long[] posRealRearWheel;
    long[] posRealFrontWheel;
    long[] posFrontWheel;
    long[] posRearWheel;

    long speed;
    /**
     * Added directly to the fixed-point y values below, so it must be in the same 1/1024-pixel
     * units.
     */
    public long wheelRadio = 0;

    private boolean crashCar = false;
    private boolean crashCarRearWheel = false;

    private boolean soundCrashCar = false;

    Map map;
    GameEngine ge;

    public static long maxSpeed;

    /**
     * Each wheel over a yellow car is snapped onto that car's profile, and the car's damage state
     * advances. With both wheels on one car, the state moves twice in a single call.
     */
    protected void processCrashYellowCar(long despX) {
        // Screen x of a map x: half the screen width minus the camera's pixel position.
        int compX = (SSDeviceInfo.WIDTH >> 1) - (int) Math2D.getPixel(despX);
        int index = 0;
        // Map.yellowCar is a flat list of {x, y} pairs; i / 2 indexes the per-car state and
        // destroyed arrays.
        for (int i = 0; i < Map.yellowCar.length; i += 2) {
            if (checkCollision(Map.yellowCar[i] + compX,
                    GameCanvas.ABSOLUTE_Y - Map.yellowCar[i + 1], 32,
                    22, 0, 0, SSDeviceInfo.WIDTH,
                    SSDeviceInfo.HEIGHT)) {
                // Column bounds use row 0's length, so every profile row must be at least that
                // long.
                if (posRealRearWheel[0] >= Map.yellowCar[i] << 10
                        && posRealRearWheel[0] < (Map.yellowCar[i] + yellowCarDimensions[0].length) << 10) {
                    // For example, a wheel x of 105 << 10 = 107520 over a car at x 100 gives
                    // column 5.
                    index = ((int) (posRealRearWheel[0] >> 10) - Map.yellowCar[i]);
                    // The profile row is state / 10. The state stops rising once it reaches 28, so
                    // it peaks at 29 and needs rows 0 to 2. The profile is offset by 22, the same
                    // height used for the box test.
                    posRealRearWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[(int) (map.yellowCarState[i / 2] / 10)][index] - 22) << 10) + wheelRadio;
                    posRearWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[(int) (map.yellowCarState[i / 2] / 10)][index] - 22) << 10) + wheelRadio;
                    // Only the first contact, while the state is still 0, requests the crash
                    // sound.
                    if (map.yellowCarState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    crashCarRearWheel = true;
                    // The cap keeps the row index inside the profile table, and it stops particles
                    // and scoring once the car is fully crushed.
                    if (map.yellowCarState[i / 2] < 28) {
                        // Slower driving adds 2 per frame and faster driving adds 1, so slow
                        // contact crushes the car sooner.
                        if (speed > maxSpeed / 2) {
                            map.yellowCarState[i / 2]++;
                        } else {
                            map.yellowCarState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.yellowCar[i] + compX, SSDeviceInfo.HEIGHT - Map.yellowCar[i + 1], 90, 120, 5, 10, 6, 1, 4000, 1, 0, true);
                        // The destroyed flag makes the counter and points apply only once per car.
                        // Because the state moves by 1 or 2, the award comes at state 21 or 22.
                        if (map.yellowCarState[i / 2] > 20 && !map.yellowCarDestroyed[i / 2]) {
                            map.yellowCarDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_TAXI]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_TAXI];
                        }
                    }
                }
                // The rear wheel is handled first, so the front wheel may read a state it has
                // already advanced, and therefore a later profile row. Only the rear wheel sets
                // crashCarRearWheel.
                if (posRealFrontWheel[0] >= Map.yellowCar[i] << 10
                        && posRealFrontWheel[0] < (Map.yellowCar[i] + yellowCarDimensions[0].length) << 10) {
                    index = ((int) (posRealFrontWheel[0] >> 10) - Map.yellowCar[i]);
                    posRealFrontWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[(int) (map.yellowCarState[i / 2] / 10)][index] - 22) << 10) + wheelRadio;
                    posFrontWheel[1] = ((Map.yellowCar[i + 1] + yellowCarDimensions[(int) (map.yellowCarState[i / 2] / 10)][index] - 22) << 10) + wheelRadio;
                    if (map.yellowCarState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    if (map.yellowCarState[i / 2] < 28) {
                        if (speed > maxSpeed / 2) {
                            map.yellowCarState[i / 2]++;
                        } else {
                            map.yellowCarState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.yellowCar[i] + compX, SSDeviceInfo.HEIGHT - Map.yellowCar[i + 1], 60, 90, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.yellowCarState[i / 2] > 20 && !map.yellowCarDestroyed[i / 2]) {
                            map.yellowCarDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_TAXI]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_TAXI];
                        }
                    }
                }
            }
        }
    }

    /**
     * This is the same scheme for buses, with a 32x39 box, profile row state / 20 and a state cap
     * of 58. The state peaks at 59, so rows 0 to 2 are needed, and a bus is destroyed above 40.
     */
    protected void processCrashBus(long despX) {
        int compX = (SSDeviceInfo.WIDTH >> 1) - (int) Math2D.getPixel(despX);
        int index = 0;
        for (int i = 0; i < Map.bus.length; i += 2) {
            if (checkCollision(Map.bus[i] + compX,
                    GameCanvas.ABSOLUTE_Y - Map.bus[i + 1], 32,
                    39, 0, 0, SSDeviceInfo.WIDTH,
                    SSDeviceInfo.HEIGHT)) {
                if (posRealRearWheel[0] >= Map.bus[i] << 10
                        && posRealRearWheel[0] < (Map.bus[i] + busDimensions[0].length) << 10) {
                    posRealRearWheel[0] = posRealRearWheel[0];
                    index = ((int) (posRealRearWheel[0] >> 10) - Map.bus[i]);
                    // The offset of 39 matches the bus box height.
                    posRealRearWheel[1] = ((Map.bus[i + 1] + busDimensions[(int) (map.busState[i / 2] / 20)][index] - 39) << 10) + wheelRadio;
                    posRearWheel[1] = ((Map.bus[i + 1] + busDimensions[(int) (map.busState[i / 2] / 20)][index] - 39) << 10) + wheelRadio;
                    if (map.busState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    crashCarRearWheel = true;
                    if (map.busState[i / 2] < 58) {
                        if (speed > maxSpeed / 2) {
                            map.busState[i / 2]++;
                        } else {
                            map.busState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.bus[i] + compX, SSDeviceInfo.HEIGHT - Map.bus[i + 1], 120, 150, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.busState[i / 2] > 40 && !map.busDestroyed[i / 2]) {
                            map.busDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_BUS]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_BUS];
                        }
                    }
                }

                if (posRealFrontWheel[0] >= Map.bus[i] << 10
                        && posRealFrontWheel[0] < (Map.bus[i] + busDimensions[0].length) << 10) {
                    posRealFrontWheel[0] = posRealFrontWheel[0];
                    index = ((int) (posRealFrontWheel[0] >> 10) - Map.bus[i]);
                    posRealFrontWheel[1] = ((Map.bus[i + 1] + busDimensions[(int) (map.busState[i / 2] / 20)][index] - 39) << 10) + wheelRadio;
                    posFrontWheel[1] = ((Map.bus[i + 1] + busDimensions[(int) (map.busState[i / 2] / 20)][index] - 39) << 10) + wheelRadio;
                    if (map.busState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    if (map.busState[i / 2] < 58) {
                        if (speed > maxSpeed / 2) {
                            map.busState[i / 2]++;
                        } else {
                            map.busState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.bus[i] + compX, SSDeviceInfo.HEIGHT - Map.bus[i + 1], 30, 60, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.busState[i / 2] > 40 && !map.busDestroyed[i / 2]) {
                            map.busDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_BUS]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_BUS];
                        }
                    }
                }

            }
        }
    }

    /**
     * This is the same scheme for caravans, with a 79x42 box, profile row state / 20 and a state
     * cap of 20. The state peaks at 21, so rows 0 and 1 are needed, and a caravan is destroyed
     * above 10.
     */
    protected void processCrashCaravan(long despX) {
        int compX = (SSDeviceInfo.WIDTH >> 1) - (int) Math2D.getPixel(despX);
        int index = 0;
        for (int i = 0; i < Map.caravan.length; i += 2) {
            if (checkCollision(Map.caravan[i] + compX,
                    GameCanvas.ABSOLUTE_Y - Map.caravan[i + 1], 79,
                    42, 0, 0, SSDeviceInfo.WIDTH,
                    SSDeviceInfo.HEIGHT)) {
                if (posRealRearWheel[0] >= Map.caravan[i] << 10
                        && posRealRearWheel[0] < (Map.caravan[i] + caravanDimensions[0].length) << 10) {
                    posRealRearWheel[0] = posRealRearWheel[0];
                    index = ((int) (posRealRearWheel[0] >> 10) - Map.caravan[i]);
                    // The offset of 42 matches the caravan box height.
                    posRealRearWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[(int) (map.caravanState[i / 2] / 20)][index] - 42) << 10) + wheelRadio;
                    posRearWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[(int) (map.caravanState[i / 2] / 20)][index] - 42) << 10) + wheelRadio;
                    if (map.caravanState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    crashCarRearWheel = true;
                    if (map.caravanState[i / 2] < 20) {
                        if (speed > maxSpeed / 2) {
                            map.caravanState[i / 2]++;
                        } else {
                            map.caravanState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.caravan[i] + compX, SSDeviceInfo.HEIGHT - Map.caravan[i + 1], 120, 150, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.caravanState[i / 2] > 10 && !map.caravanDestroyed[i / 2]) {
                            map.caravanDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_CARAVAN];
                        }
                    }
                }

                if (posRealFrontWheel[0] >= Map.caravan[i] << 10
                        && posRealFrontWheel[0] < (Map.caravan[i] + caravanDimensions[0].length) << 10) {
                    posRealFrontWheel[0] = posRealFrontWheel[0];
                    index = ((int) (posRealFrontWheel[0] >> 10) - Map.caravan[i]);
                    posRealFrontWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[(int) (map.caravanState[i / 2] / 20)][index] - 42) << 10) + wheelRadio;
                    posFrontWheel[1] = ((Map.caravan[i + 1] + caravanDimensions[(int) (map.caravanState[i / 2] / 20)][index] - 42) << 10) + wheelRadio;
                    if (map.caravanState[i / 2] == 0) {
                        soundCrashCar = true;
                    }
                    crashCar = true;
                    if (map.caravanState[i / 2] < 20) {
                        if (speed > maxSpeed / 2) {
                            map.caravanState[i / 2]++;
                        } else {
                            map.caravanState[i / 2] += 2;
                        }
                        FX.fireParticles(Map.caravan[i] + compX, SSDeviceInfo.HEIGHT - Map.caravan[i + 1], 30, 60, 5, 10, 6, 1, 4000, 1, 0, true);
                        if (map.caravanState[i / 2] > 10 && !map.caravanDestroyed[i / 2]) {
                            map.caravanDestroyed[i / 2] = true;
                            ge.objectCounter[GameCanvas.ICON_CARAVAN]++;
                            ge.racePoints += GameCanvas.itemPoints[GameCanvas.ICON_CARAVAN];
                        }
                    }
                }
            }
        }
    }
}
