/*
 * MIDlet that creates the GameEngine, makes it the current screen of the display, and on pause
 * moves a running race into the in-game menu. run calls the engine's run repeatedly until
 * destroyApp clears running, which also clears the engine's running flag.
 */
package com.raldania.monsterjam;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class GameMIDlet extends MIDlet {

    public boolean running;
    public GameEngine ge;
    public Display display;

    public GameMIDlet() throws Exception {
        ge = new GameEngine(this);
        display = Display.getDisplay(this);
    }

    @Override
    protected void startApp() throws MIDletStateChangeException {
        display.setCurrent(this.ge);
    }

    @Override
    public void pauseApp() {
        if (ge != null) {
            //acciones propias de cada estado de juego, solamente si ya existe el engine
            switch (ge.state) {
                // Leaving a race clears all four car input flags so that no control stays held. It
                // also stops the clock, loads the rollover and logo resources and the in-game menu
                // texts, resets the selection to 0 and switches to STATE_MENU_INGAME.
                case GameEngine.STATE_GAME:
                    GameEngine.car.accelerating = false;
                    GameEngine.car.breaking = false;
                    GameEngine.car.turnRight = false;
                    GameEngine.car.turnLeft = false;
                    ge.clock.stop();
                    ge.gc.loadResource(GameCanvas.RES_ROLLOVER);
                    ge.gc.loadResource(GameCanvas.RES_LOGO);
                    ge.loadTextsMenu(GameEngine.MENU_INGAME);
                    ge.optionActual = 0;
                    ge.state = GameEngine.STATE_MENU_INGAME;
                    break;
            }
            // These checks run after the switch, so a pause during a race also reaches the
            // STATE_MENU_INGAME branch below and its texts are loaded a second time.
            if (ge.state == GameEngine.STATE_OPTIONS) {
                // optionActualPause is true only for the duration of the loadTextsMenu call.
                ge.optionActualPause = true;
                ge.loadTextsMenu(GameEngine.MENU_OPTIONS);
                ge.optionActualPause = false;
            }
            if (ge.state == GameEngine.STATE_MENU_INGAME) {
                ge.optionActualPause = true;
                ge.loadTextsMenu(GameEngine.MENU_INGAME);
                ge.optionActualPause = false;
            }

        }
    }

    @Override
    protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
        running = false;
        ge.running = false;
    }

    public void run() {
        running = true;
        // Loops until destroyApp clears running, then reports destruction.
        while (running) {

            ge.run();

        }
        notifyDestroyed();
    }

    public void quitApp() {

        try {
            destroyApp(true);
            notifyDestroyed();
        } catch (MIDletStateChangeException ex) {
            ex.printStackTrace();
        }

    }
}
