/*
 * Stand-in for the game framework's ConfigVigame: the game's start activity that the host sets.
 */
package com.brilavan.core.kinetic.config;

public class ConfigVigame {

    private static ConfigVigame instance;
    private String gameOpenActivity = "";

    public static ConfigVigame getInstance() {
        if (instance == null) {
            instance = new ConfigVigame();
        }
        return instance;
    }

    public String getGameOpenActivity() {
        return gameOpenActivity;
    }

    public void setGameOpenActivity(String gameOpenActivity) {
        this.gameOpenActivity = gameOpenActivity;
    }
}
