/*
 * Keeps a shared scroll position and target, in scaled map units, and eases the position toward
 * the target each frame. recalculateBounds must run first for a map, since it sets the scaled tile
 * size and scroll limits that focusOn, follow and clampCentered read. focusOn and follow only move
 * the target; animate moves the position toward it, while snapToTarget and clampCentered jump
 * there at once. The easing velocities belong to the single instance from getInstance, and all
 * other state is static.
 */
package unnamed;

import main.GameMidlet;
import main.GameEngine;

/**
 * A 2D scrolling camera that eases toward a target position.
 */
public final class Camera {
    private static Camera instance;
    public static int cameraX;
    public static int cameraY;
    public static int targetX;
    public static int targetY;
    public static int maxX;
    public static int maxY;
    public static long lastMoveTime;
    /**
     * Easing state; the two velocities carry a four-bit fraction from one frame to the next.
     */
    private int deltaX;
    private int velocityX;
    private int deltaY;
    private int velocityY;
    private static int followOffset;
    /**
     * Stays 0 until recalculateBounds runs, so bounds computed earlier treat the map as
     * zero-sized.
     */
    private static int tileSize;
    public static boolean locked = false;

    public static Camera getInstance() {
        if (instance == null) {
            instance = new Camera();
        }
        return instance;
    }

    public static void setFollowOffset(int offset) {
        followOffset = offset;
    }

    /** Recomputes the scroll bounds and targets for the current map. */
    public static void recalculateBounds(int mapId) {
        tileSize = GameConfig.tileSize * ScreenScale.scale;

        // Overrides any value given to setFollowOffset; a 240-wide screen gives 24.
        followOffset = GameEngine.screenWidth / 10;
        if (GameMidlet.player.x * ScreenScale.scale > GameEngine.viewLeft) {
            if (GameMidlet.player.x * ScreenScale.scale < GameConfig.width * tileSize - GameEngine.viewLeft - tileSize) {
                targetX = GameMidlet.player.x * ScreenScale.scale - GameEngine.viewLeft;
            } else {
                targetX = GameConfig.width * tileSize - GameEngine.screenWidth;
                if (targetX < 0) {
                    targetX = 0;
                }
            }
        } else {
            targetX = 0;
        }
        // A map narrower than the screen is centered with a negative offset: a 240-wide screen
        // over 160 units of map gives -(80)/2 = -40.
        if (GameEngine.screenWidth > GameConfig.width * tileSize) {
            targetX = -(GameEngine.screenWidth - GameConfig.width * tileSize) / 2;
        }

        // Only when the screen is taller and mapId - 1 is one of these four values does the map
        // center vertically; other maps start bottom-aligned, which is negative when the map is
        // shorter than the screen.
        if (GameEngine.screenHeight > GameConfig.height * tileSize && (mapId - 1 == 57 || mapId - 1 == 58 || mapId - 1 == 59 || mapId - 1 == 10)) {
            targetY = -(GameEngine.screenHeight - GameConfig.height * tileSize) / 2;
        } else {
            targetY = GameConfig.height * tileSize - GameEngine.screenHeight;
        }

        maxX = GameConfig.width * tileSize - GameEngine.screenWidth;
        maxY = GameConfig.height * tileSize - GameEngine.screenHeight;
        // X snaps at once, clamped to [0, maxX], and a negative maxX wins because it is checked
        // last; Y is not set from targetY, only capped at maxY, so animate eases it there.
        cameraX = targetX;
        if (cameraX < 0) {
            cameraX = 0;
        }
        if (cameraX > maxX) {
            cameraX = maxX;
        }
        if (cameraY > maxY) {
            cameraY = maxY;
        }
    }

    public static void snapToTarget() {
        cameraX = targetX;
        cameraY = targetY;
    }

    public final void animate() {
        if (!locked) {
            if (cameraX != targetX) {
                // Each frame adds twice the gap to the velocity, moves by velocity/16 and keeps
                // the low four bits: from 0 toward 80 it moves 10 with nothing kept, then with a
                // gap of 70 it moves 8 and keeps 12.
                deltaX = targetX - cameraX << 1;
                velocityX += deltaX;
                cameraX += velocityX >> 4;
                velocityX &= 0xf;
                if (cameraX < 0) {
                    cameraX = 0;
                }
                if (cameraX > maxX) {
                    cameraX = maxX;
                }
            }
        } else {
            // While locked, X ignores its target and is only held inside the map's horizontal
            // scroll range.
            if (cameraX < 0) {
                cameraX = 0;
            }
            if (cameraX > GameConfig.width * GameConfig.tileSize * ScreenScale.scale - GameEngine.screenWidth) {
                cameraX = GameConfig.width * GameConfig.tileSize * ScreenScale.scale - GameEngine.screenWidth;
            }
        }
        // Y eases even when locked and is only capped from above, so negative centering targets
        // stay reachable.
        if (cameraY != targetY) {
            deltaY = targetY - cameraY << 1;
            velocityY += deltaY;
            cameraY += velocityY >> 4;
            velocityY &= 0xf;
            if (cameraY > maxY) {
                cameraY = maxY;
            }
        }
    }

    public static void focusOn(int x, int y) {
        // A zero lastMoveTime lets the next follow call retarget immediately.
        lastMoveTime = 0;
        targetX = x - GameEngine.viewLeft;
        targetY = y - GameEngine.viewTop;
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX > GameConfig.width * tileSize - GameEngine.screenWidth) {
            targetX = GameConfig.width * tileSize - GameEngine.screenWidth;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY > GameConfig.height * tileSize - GameEngine.screenHeight) {
            targetY = GameConfig.height * tileSize - GameEngine.screenHeight;
        }
        clampCentered();
    }

    public static void reset(int x, int y) {
        // The carried velocities are left unchanged.
        targetX = 0;
        cameraX = 0;
        targetY = 0;
        cameraY = 0;
    }

    public final void follow() {
        animate();
        // Times are in 100 ms ticks: retargeting waits 20 ticks after lastMoveTime, while the
        // easing above keeps running.
        if (System.currentTimeMillis() / 100 - lastMoveTime < 20) {
            return;
        }
        int desiredX;
        // Aims followOffset ahead of the facing direction; any direction other than RIGHT takes
        // the left-hand offset.
        if (GameMidlet.player.direction == Alignment.RIGHT) {
            desiredX = GameMidlet.player.x * ScreenScale.scale + followOffset;
        } else {
            desiredX = GameMidlet.player.x * ScreenScale.scale - followOffset;
        }

        // The target is left as it was when the desired point lies within viewLeft of either map
        // edge; the checks below pin those cases.
        if (desiredX > GameEngine.viewLeft && desiredX < tileSize * GameConfig.width - GameEngine.viewLeft) {
            targetX = desiredX - GameEngine.viewLeft;
        }

        if (GameMidlet.player.y * ScreenScale.scale > GameConfig.height * tileSize - (GameEngine.viewTop - tileSize)) {
            // Player near the bottom edge—don't scroll further.
        } else {
            targetY = GameMidlet.player.y * ScreenScale.scale - (GameEngine.screenHeight - (GameEngine.viewTop - tileSize));
        }

        // Facing LEFT near the left edge pins the target to 0; any other facing near the right
        // edge pins it to the right scroll limit.
        if (GameMidlet.player.direction == Alignment.LEFT) {
            if (GameMidlet.player.x * ScreenScale.scale < GameEngine.viewLeft) {
                targetX = 0;
            }
        } else if (GameMidlet.player.x * ScreenScale.scale > GameConfig.width * tileSize - GameEngine.viewLeft) {
            targetX = GameConfig.width * tileSize - GameEngine.screenWidth;
        }
        clampCentered();
    }

    /**
     * Centers maps smaller than the screen when the current map is flagged with -1.
     */
    private static void clampCentered() {
        // The range test guards the mapFlags index; on a flagged map each axis the screen outsizes
        // is centered and snapped, skipping animate's easing.
        if (GameConfig.mapId >= 0 && GameConfig.mapId < GameConfig.mapFlags.length
                && GameConfig.mapFlags[GameConfig.mapId] == -1) {
            if (GameEngine.screenHeight > GameConfig.height * tileSize) {
                targetY = -(GameEngine.screenHeight - GameConfig.height * tileSize) / 2;
                cameraY = targetY;
            }
            if (GameEngine.screenWidth > GameConfig.width * tileSize) {
                targetX = -(GameEngine.screenWidth - GameConfig.width * tileSize) / 2;
                cameraX = targetX;
            }
        }
    }
}
