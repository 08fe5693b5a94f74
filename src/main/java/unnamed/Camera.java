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
    private int deltaX;
    private int velocityX;
    private int deltaY;
    private int velocityY;
    private static int followOffset;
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
        tileSize = MapData.tileSize * ScreenScale.scale;

        followOffset = GameEngine.screenWidth / 10;
        if (GameMidlet.player.tileX * ScreenScale.scale > GameEngine.viewLeft) {
            if (GameMidlet.player.tileX * ScreenScale.scale < MapData.mapWidth * tileSize - GameEngine.viewLeft - tileSize) {
                targetX = GameMidlet.player.tileX * ScreenScale.scale - GameEngine.viewLeft;
            } else {
                targetX = MapData.mapWidth * tileSize - GameEngine.screenWidth;
                if (targetX < 0) {
                    targetX = 0;
                }
            }
        } else {
            targetX = 0;
        }
        if (GameEngine.screenWidth > MapData.mapWidth * tileSize) {
            targetX = -(GameEngine.screenWidth - MapData.mapWidth * tileSize) / 2;
        }

        if (GameEngine.screenHeight > MapData.mapHeight * tileSize && (mapId - 1 == 57 || mapId - 1 == 58 || mapId - 1 == 59 || mapId - 1 == 10)) {
            targetY = -(GameEngine.screenHeight - MapData.mapHeight * tileSize) / 2;
        } else {
            targetY = MapData.mapHeight * tileSize - GameEngine.screenHeight;
        }

        maxX = MapData.mapWidth * tileSize - GameEngine.screenWidth;
        maxY = MapData.mapHeight * tileSize - GameEngine.screenHeight;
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
        targetY = maxY;
    }

    public static void snapToTarget() {
        cameraX = targetX;
        cameraY = targetY;
    }

    public final void animate() {
        if (!locked) {
            if (cameraX != targetX) {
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
            if (cameraX < 0) {
                cameraX = 0;
            }
            if (cameraX > MapData.mapWidth * MapData.tileSize * ScreenScale.scale - GameEngine.screenWidth) {
                cameraX = MapData.mapWidth * MapData.tileSize * ScreenScale.scale - GameEngine.screenWidth;
            }
        }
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
        lastMoveTime = 0;
        targetX = x - GameEngine.viewLeft;
        targetY = y - GameEngine.viewTop;
        if (targetX < 0) {
            targetX = 0;
        }
        if (targetX > MapData.mapWidth * tileSize - GameEngine.screenWidth) {
            targetX = MapData.mapWidth * tileSize - GameEngine.screenWidth;
        }
        if (targetY < 0) {
            targetY = 0;
        }
        if (targetY > MapData.mapHeight * tileSize - GameEngine.screenHeight) {
            targetY = MapData.mapHeight * tileSize - GameEngine.screenHeight;
        }
        clampCentered();
    }

    public static void reset(int x, int y) {
        targetX = 0;
        cameraX = 0;
        targetY = 0;
        cameraY = 0;
    }

    public final void follow() {
        animate();
        if (System.currentTimeMillis() / 100 - lastMoveTime < 20) {
            return;
        }
        int desiredX;
        int followX = 0;
        if (GameMidlet.player.alignment == 0) {
            desiredX = GameMidlet.player.tileX * ScreenScale.scale + followOffset;
        } else {
            desiredX = GameMidlet.player.tileX * ScreenScale.scale - followOffset;
        }

        if (desiredX > GameEngine.viewLeft && desiredX < tileSize * MapData.mapWidth - GameEngine.viewLeft) {
            targetX = desiredX - GameEngine.viewLeft;
        }

        if (GameMidlet.player.tileY * ScreenScale.scale > MapData.mapHeight * tileSize - (GameEngine.viewTop - tileSize)) {
            // Player near the bottom edge—don't scroll further.
        } else {
            targetY = GameMidlet.player.tileY * ScreenScale.scale - (GameEngine.screenHeight - (GameEngine.viewTop - tileSize));
        }

        if (GameMidlet.player.alignment == Alignment.LEFT) {
            if (GameMidlet.player.tileX * ScreenScale.scale < GameEngine.viewLeft) {
                targetX = 0;
            }
        } else if (GameMidlet.player.tileX * ScreenScale.scale > MapData.mapWidth * tileSize - GameEngine.viewLeft) {
            targetX = MapData.mapWidth * tileSize - GameEngine.screenWidth;
        }
        clampCentered();
    }

    /**
     * Centers maps smaller than the screen when the current map is flagged with -1.
     */
    private static void clampCentered() {
        if (MapData.currentMapId >= 0 && MapData.currentMapId < MapData.mapFlags.length
                && MapData.mapFlags[MapData.currentMapId] == -1) {
            if (GameEngine.screenHeight > MapData.mapHeight * tileSize) {
                targetY = -(GameEngine.screenHeight - MapData.mapHeight * tileSize) / 2;
                cameraY = targetY;
            }
            if (GameEngine.screenWidth > MapData.mapWidth * tileSize) {
                targetX = -(GameEngine.screenWidth - MapData.mapWidth * tileSize) / 2;
                cameraX = targetX;
            }
        }
    }
}
