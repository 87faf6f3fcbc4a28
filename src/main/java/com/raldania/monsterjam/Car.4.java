package com.raldania.monsterjam;

import com.raldania.utils.Math2D;
import com.raldania.utils.SSDeviceInfo;

/**
 * Car body held as point pairs (wheels, roof corners, body, paint axis) that are shifted together,
 * so the car's shape is kept when it is pushed out of the ground or a crash.
 */
public class Car {

    private byte crashSteps;
    long[] movVFrontWheel, movVRearWheel;
    long[] posBodyCar;
    long[] posFrontRoof, posRearRoof;
    long[] posFrontWheel, posRearWheel;
    long[] posPaintAxis, posRealFrontWheel, posRealRearWheel;
    long speed;
    boolean colisionFrontWheel = false, colisionRearWheel = false;
    long xCar, yCar;
    public byte wheelDiameter = 0;
    public long wheelRadio = 0;
    protected boolean crash = false;
    private int segmentCrashCar = 0;

    GameEngine ge;
    Map map;
    /**
     * Tests each wheel against the first map segment only, comparing squared distances so no
     * square root is needed. A wheel closer than wheelRadio overlaps the ground and the whole car
     * is pushed back out.
     */
    protected void processColision() {
        long[] ret;
        long frontDistance = Math2D.distancePointRect_Pow2(map.x[0], map.y[0], map.x[1], map.y[1], posFrontWheel[0], posFrontWheel[1]);
        long rearDistance = Math2D.distancePointRect_Pow2(map.x[0], map.y[0], map.x[1], map.y[1], posRearWheel[0], posRearWheel[1]);

        // Strict less-than: a wheel resting exactly wheelRadio away counts as no contact and
        // clears the flag.
        if (frontDistance < Math2D.pow2(wheelRadio)) {
            colisionFrontWheel = true;
            // The query point is the wheel stepped back by its movement times speed. The last
            // argument is the overlap in squared units, wheelRadio squared minus the squared
            // distance.
            ret = correctPosition(map.x[0], map.y[0], map.x[1], map.y[1], posFrontWheel[0] - movVFrontWheel[0] * speed,
                    posFrontWheel[1] - movVFrontWheel[0] * speed, Math2D.pow2(wheelRadio) - frontDistance);
            // The same offset goes to every point so the front wheel's correction moves the car as
            // one body.
            posFrontWheel[0] += ret[0];
            posFrontWheel[1] += ret[1];
            posRearWheel[0] += ret[0];
            posRearWheel[1] += ret[1];
            posFrontRoof[0] += ret[0];
            posFrontRoof[1] += ret[1];
            posRearRoof[0] += ret[0];
            posRearRoof[1] += ret[1];
            posBodyCar[0] += ret[0];
            posBodyCar[1] += ret[1];
            posPaintAxis[0] += ret[0];
            posPaintAxis[1] += ret[1];
            xCar += ret[0];
            yCar += ret[1];
            
            // Any ground contact sets speed to 5 << 10 = 5120, whatever the speed was before.
            speed = 5 << 10;
        } else {
            colisionFrontWheel = false;
        }
        if (rearDistance < Math2D.pow2(wheelRadio)) {
            colisionRearWheel = true;
            // The rear correction leaves posFrontRoof and posRearRoof where they are.
            ret = correctPosition(map.x[0], map.y[0], map.x[1], map.y[1], posRearWheel[0] - movVRearWheel[0] * speed,
                    posRearWheel[1] - movVRearWheel[0] * speed, Math2D.pow2(wheelRadio) - rearDistance);
            posFrontWheel[0] += ret[0];
            posFrontWheel[1] += ret[1];
            posRearWheel[0] += ret[0];
            posRearWheel[1] += ret[1];
            posBodyCar[0] += ret[0];
            posBodyCar[1] += ret[1];
            posPaintAxis[0] += ret[0];
            posPaintAxis[1] += ret[1];
            xCar += ret[0];
            yCar += ret[1];
             
            speed = 5 << 10;
        } else {
            colisionRearWheel = false;
        }
    }

    /**
     * Walks every segment pair (i, i + 1), stopping at length - 2 so i + 1 stays in range. A roof
     * corner strictly inside a segment's x span and on its -1 side counts as a hit. Both corners
     * can hit in one pass, so one call may deal damage or take crash steps twice.
     */
    protected void detectRoofColision() {
        boolean crashStepIncrement = false;
        for (int i = 0; i < map.x.length - 1; i++) {
            if (posFrontRoof[0] > map.x[i] && posFrontRoof[0] < map.x[i + 1] && Math2D.getRelativePosition2(posFrontRoof[0], posFrontRoof[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]) == -1) {
                // While lifeCar is above zero a hit only costs 10 per corner per segment, on every
                // call the corner stays under the ground.
                if (ge.lifeCar > 0) {
                    damageCar((byte) 10);
                } else {
                    crash = true;
                    segmentCrashCar = i;
                    // At most 3 crash steps in all. crashSteps is never reset here, so once it
                    // reaches 3 later hits only set crash and segmentCrashCar.
                    if (crashSteps < 3) {
                        long[] ret = Math2D.normal(map.x[segmentCrashCar], map.y[segmentCrashCar], map.x[segmentCrashCar + 1], map.y[segmentCrashCar + 1], posFrontRoof[0], posFrontRoof[1]);
                        // Only the y part of the segment normal is used, tripled, and applied to
                        // every point so the car sinks or lifts as one piece.
                        ret[1] *= 3;
                        posFrontRoof[1] -= ret[1];
                        posFrontWheel[1] -= ret[1];
                        posRealFrontWheel[1] -= ret[1];
                        posRearRoof[1] -= ret[1];
                        posRearWheel[1] -= ret[1];
                        posRealRearWheel[1] -= ret[1];
                        posBodyCar[1] -= ret[1];
                        posPaintAxis[1] -= ret[1];
                        yCar -= ret[1];
                        crashSteps++;
                        crashStepIncrement = true;
                        // The third step fixes the death angles once, right after the last move.
                        if(crashSteps==3){
                            calculateDeathAngles();
                        }
                    }
                }
            }
            if (posRearRoof[0] > map.x[i] && posRearRoof[0] < map.x[i + 1] && Math2D.getRelativePosition2(posRearRoof[0], posRearRoof[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]) == -1) {
                if (ge.lifeCar > 0) {
                    damageCar((byte) 10);
                } else {
                    crash = true;
                    Math2D.getRelativePosition(posRearRoof[0], posRearRoof[1], map.x[i], map.y[i], map.x[i + 1], map.y[i + 1]);
                    segmentCrashCar = i;
                    if (crashSteps < 3) {
                        long[] ret = Math2D.normal(map.x[segmentCrashCar], map.y[segmentCrashCar], map.x[segmentCrashCar + 1], map.y[segmentCrashCar + 1], posRearRoof[0], posRearRoof[1]);
                        ret[1] *= 3;
                        posFrontRoof[1] -= ret[1];
                        posFrontWheel[1] -= ret[1];
                        posRealFrontWheel[1] -= ret[1];
                        posRearRoof[1] -= ret[1];
                        posRearWheel[1] -= ret[1];
                        posRealRearWheel[1] -= ret[1];
                        posBodyCar[1] -= ret[1];
                        posPaintAxis[1] -= ret[1];
                        yCar -= ret[1];
                        crashSteps++;
                        crashStepIncrement = true;
                        if(crashSteps==3){
                            calculateDeathAngles();
                        }
                    }
                }
            }
        }
        // After the crash steps run out, or on a call where no step was taken, the death angles
        // are computed again every call.
        if (crashStepIncrement == false && crash == true ) {
            calculateDeathAngles();
        }
        // Wheel contact flags are cleared on every call, hit or not.
        colisionFrontWheel = false;
        colisionRearWheel = false;
    }

    // Checks the wheels against the on-screen map objects and records the hit object type and index in the map.
    protected void detectObjectsColision(long dx) {
        // Hit box is as tall as 1.5 wheel diameters, for example a diameter of 12 gives 18.
        int wheelHeight = wheelDiameter * 3 / 2;
        // Half a diameter is taken off so x is the wheel's left edge in pixels.
        long rearX = Math2D.getPixel(posRealRearWheel[0]) - wheelDiameter / 2;
        long rearY = Math2D.getPixel(posRealRearWheel[1]);
        long frontX = Math2D.getPixel(posRealFrontWheel[0]) - wheelDiameter / 2;
        long frontY = Math2D.getPixel(posRealFrontWheel[1]);
        // Offset from map x to screen x: half the screen width minus the scroll dx in pixels.
        int compX = (SSDeviceInfo.WIDTH >> 1) - Math2D.getPixel(dx);
        // Object arrays hold x, y pairs, hence the step of 2. An odd length would read past the
        // end at i + 1. numberObject stores the index of the pair's x.
        for (int i = 0; i < Map.explosiveBarrel.length; i += 2) {
            // Objects outside the screen rectangle are skipped before the wheel tests. The wheel
            // tests use objColision frame 0's size, not the size passed here.
            if (checkCollision(Map.explosiveBarrel[i] + compX, GameCanvas.ABSOLUTE_Y - Map.explosiveBarrel[i + 1], 16, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.explosiveBarrel[i] && wheelDiameter + frontX <= Map.explosiveBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.explosiveBarrel[i + 1] && frontY < Map.explosiveBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    // Type codes: barrel 1, spanner 5, gold coin 3, red coin 4, balloon barrel 2.
                    // Later loops and later pairs overwrite earlier hits, so the last match wins.
                    // A call with no hit leaves the previous values in place.
                    map.colisionObject = 1;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.explosiveBarrel[i] && rearX <= Map.explosiveBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.explosiveBarrel[i + 1] && rearY < Map.explosiveBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 1;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.explosiveBarrel[i] && frontX <= Map.explosiveBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.explosiveBarrel[i + 1] && frontY < Map.explosiveBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 1;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.spanner.length; i += 2) {
            if (checkCollision(Map.spanner[i] + compX, GameCanvas.ABSOLUTE_Y - Map.spanner[i + 1], 24, 21, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.spanner[i] && wheelDiameter + frontX <= Map.spanner[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.spanner[i + 1] && frontY < Map.spanner[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 5;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.spanner[i] && rearX <= Map.spanner[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.spanner[i + 1] && rearY < Map.spanner[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 5;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.spanner[i] && frontX <= Map.spanner[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.spanner[i + 1] && frontY < Map.spanner[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 5;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.goldCoin.length; i += 2) {
            if (checkCollision(Map.goldCoin[i] + compX, GameCanvas.ABSOLUTE_Y - Map.goldCoin[i + 1], 18, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.goldCoin[i] && wheelDiameter + frontX <= Map.goldCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.goldCoin[i + 1] && frontY < Map.goldCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 3;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.goldCoin[i] && rearX <= Map.goldCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.goldCoin[i + 1] && rearY < Map.goldCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 3;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.goldCoin[i] && frontX <= Map.goldCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.goldCoin[i + 1] && frontY < Map.goldCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 3;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.redCoin.length; i += 2) {
            if (checkCollision(Map.redCoin[i] + compX, GameCanvas.ABSOLUTE_Y - Map.redCoin[i + 1], 18, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.redCoin[i] && wheelDiameter + frontX <= Map.redCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.redCoin[i + 1] && frontY < Map.redCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 4;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.redCoin[i] && rearX <= Map.redCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.redCoin[i + 1] && rearY < Map.redCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 4;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.redCoin[i] && frontX <= Map.redCoin[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.redCoin[i + 1] && frontY < Map.redCoin[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 4;
                    map.numberObject = i;
                }
            }
        }
        for (int i = 0; i < Map.balloonBarrel.length; i += 2) {
            if (checkCollision(Map.balloonBarrel[i] + compX, GameCanvas.ABSOLUTE_Y - Map.balloonBarrel[i + 1], 16, 18, 0, 0, SSDeviceInfo.WIDTH, SSDeviceInfo.HEIGHT)) {
                if (wheelDiameter + frontX >= Map.balloonBarrel[i] && wheelDiameter + frontX <= Map.balloonBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.balloonBarrel[i + 1] && frontY < Map.balloonBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 2;
                    map.numberObject = i;
                } else if (wheelDiameter + rearX >= Map.balloonBarrel[i] && rearX <= Map.balloonBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + rearY > Map.balloonBarrel[i + 1] && rearY < Map.balloonBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 2;
                    map.numberObject = i;
                } else if (wheelDiameter + frontX >= Map.balloonBarrel[i] && frontX <= Map.balloonBarrel[i] + ge.gc.objColision.getFrameWidth(0)
                        && wheelHeight + frontY > Map.balloonBarrel[i + 1] && frontY < Map.balloonBarrel[i + 1] + ge.gc.objColision.getFrameHeight(0)) {
                    map.colisionObject = 2;
                    map.numberObject = i;
                }
            }
        }

    }
}
