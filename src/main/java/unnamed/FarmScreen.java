/*
 * Runs the farm map screen: it lays owned plots out in blocks of twelve tiles, keeps a cursor on
 * the farm tile in front of the player, and plays timed tilling, watering and item actions. It
 * also builds the menus for seeds, consumables, animals, the shop and storage. Player choices are
 * sent through FarmNetwork, and the static methods apply server replies to the shared static
 * vectors plots, seeds, consumables, harvest, animals and feeds. loadSprites must run before
 * layoutPlots, which reads buyLandIcon. loadInventory must run before any menu that reads seeds,
 * consumables or harvest. enterFarm supplies plots and animals, then lays out the map and shows
 * the screen, and update and handleInput then drive each frame.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;
import main.GameMidlet;

public final class FarmScreen extends BaseScreen {

    /**
     * Single shared screen, created on the first getInstance call; the constructor loads icons, so
     * that call needs the resource archive to be present.
     */
    private static FarmScreen instance;
    /**
     * Id of the farm owner now shown; comparing it with GameMidlet.player.id tells the player's
     * own farm apart from a visited one, where harvesting counts as stealing.
     */
    public static int farmId;
    private String farmName;
    /**
     * Plot objects in the global index order that findPlotIndex returns (block * plotSize +
     * position); the index equal to size() is the next slot that can be bought.
     */
    private static Vector plots;
    /**
     * Seed items; addItem files items with ids below 50 here.
     */
    private static Vector seeds;
    /**
     * Consumable items with ids above 100: 101–103 are used on plots, 104–106 on animals and 107
     * upward as animal food.
     */
    private static Vector consumables;
    /**
     * Sold goods: crops (ids below 50) and animal products (ids 50–99); emptied after a sale.
     */
    private static Vector harvest;
    public static Vector animals = new Vector();
    /**
     * Grain sprites thrown by showFeedMenu that are still counted; their number is subtracted from
     * the chicken food count before more can be thrown.
     */
    public static Vector feeds = new Vector();
    public static Image[] waterIcons;
    public static Image[] animalIcons;
    public static Image buyLandIcon;
    public static Image coinIcon;
    public static Sprite vpSprite;
    public static Sprite igsSprite;
    public static Sprite wgSprite;
    public static Sprite mSprite;
    public static Sprite tcSprite;
    public static Sprite tsSprite;
    public static Sprite cutSprite;
    public static Sprite iBSprite;
    /**
     * Top-left tile of each plot block; each block covers plotSize tiles in rows of plotRowWidth.
     * findPlotIndex and layoutPlots read .x and .y from every entry, so all entries must be set
     * before those run.
     */
    public Cell[] plotOrigins;
    /**
     * Steal actions queued while FarmFlags.delay is positive; resetFarm runs them and then drops
     * the list.
     */
    private Vector pendingActions;
    /**
     * Tile codes for plot states: index 1 is tilled and empty, 2 is empty and untilled, 3 is
     * planted and needing water, 4 is planted and watered; index 0 marks where layoutPlots stops
     * filling unowned tiles.
     */
    private byte[] stateCodes = new byte[]{
        33, 34, 35, 36, 37	//trang thai cua o dat
    };
    /**
     * Farm tile in front of the player, refreshed each update; set to (-1,-1) when that tile is
     * not a farm tile.
     */
    public static Cell cursorCell;
    public static Cell labelCell;
    /**
     * Running timed action, -1 when idle; it picks the actionFrames row, and finishAction tills
     * for 0 and waters for 1.
     */
    public static byte currentAction;
    public static byte animFrame;
    private Cell targetCell;
    /**
     * Position 0–9 within the current actionFrames row, advanced once per update.
     */
    private int animIndex;
    /**
     * Each block is 12 tiles in rows of 6, so two rows; block position 7 is column 1 of row 1.
     */
    private static int plotSize = 12;
    private static int plotRowWidth = 6;
    /**
     * Update ticks since the action began; once it passes 20 the action is finished whether or not
     * the walk completed.
     */
    private int actionTimer;
    /**
     * On map 24 the farm is re-requested once more than 300 seconds have passed since this time;
     * planting fertilizer also resets it.
     */
    public long lastActionTime;
    /**
     * Counts updates between animal status bubbles; one bubble is considered every 251 updates.
     */
    private static int messageTimer;
    /**
     * Ten animation frame numbers per action, indexed by currentAction and animIndex.
     */
    private static final byte[][] actionFrames;
    private static MenuItem emptyMenu;
    private static MenuItem mainMenu;
    private static MenuItem harvestMenu;
    public static Sprite[][] animalSprites;
    /**
     * Width and height in unscaled pixels for each animal sprite, at index kind row * 3 + growth
     * stage.
     */
    private static byte[][] animalSizes;
    /**
     * Start of the action's body animation in tenths of a second; -1 means the player has not yet
     * arrived to start it.
     */
    private long actionStartTick;
    /**
     * Set when a tap on a farm tile sends the player walking; cleared once the player stands still
     * on its target.
     */
    private boolean touchPending;
    /**
     * Steps 0–7, used to bob the cursor arrow by 0–3 pixels.
     */
    private int blinkFrame;

    public static FarmScreen getInstance() {
        if (instance == null) {
            instance = new FarmScreen();
        }
        return instance;
    }

    /**
     * Opens the archive "/farm.av" twice, once for each batch of loads; every getImage and
     * Sprite.load call must come between an open and its close.
     */
    public FarmScreen() {
        actionStartTick = -1;
        blinkFrame = 0;
        ResourceLoader.open("/farm.av");
        animalIcons = new Image[2];
        animalIcons[0] = ResourceLoader.getImage("oga");
        animalIcons[1] = ResourceLoader.getImage("tg");
        tsSprite = Sprite.load("ts", 11 * ScreenScale.scale, 14 * ScreenScale.scale);
        ResourceLoader.close();
        // These three commands are reused by update, which swaps them in and out of centerCommand
        // as the cursor and the selected animal change.
        emptyMenu = new MenuItem("", new EmptyMenuAction(this));
        mainMenu = new MenuItem("Menu", new MainMenuAction(this));
        harvestMenu = new MenuItem("", new HarvestMenuAction(this));
        leftCommand = mainMenu;
        ResourceLoader.open("/farm.av");
        coinIcon = ResourceLoader.getImage("coin");
        iBSprite = Sprite.load("iB", 9 * ScreenScale.scale, 13 * ScreenScale.scale);
        ResourceLoader.close();
    }

    /**
     * The exit entry is left out while a theft is flagged on map 24, so the player cannot leave
     * through this menu during a steal.
     */
    public final void showMenu() {
        Vector vector;
        (vector = new Vector()).addElement(MenuScreen.getInstance().defaultCommand);
        MenuItem menuItem = new MenuItem("Thoát", new ExitFarmAction(this));
        if (!FarmFlags.stealing || GameConfig.mapId != 24) {
            vector.addElement(menuItem);
        }
        GameEngine.menu.show(vector, 0);
    }

    /**
     * Returns home locally first and then tells the server with command 8.
     */
    protected static void goHome() {
        GameEngine.returnHome();
        NetClient.getInstance().sendCommand(8);
    }

    /**
     * Runs when the center command is performed on the cursor tile. An empty plot gets the
     * till/water menu until it is tilled, and the seed menu after that. A ripe plot is harvested,
     * or stolen from on a visited farm. The slot just past the owned plots asks for a land price,
     * and any other plot gets the plot menu.
     */
    protected final void handleTap() {
        int n = -1;
        int w;
        int z;
        Plot plot;
        if ((w = this.findPlotIndex(cursorCell.x, cursorCell.y)) < plots.size()) {
            plot = (Plot) plots.elementAt(w);
            // Assigning -1 to n here makes n the "no crop" value for the next test; a plot whose
            // tile is not in the tilled state needs tilling before seeds can be offered.
            if (plot.cropId == (n = -1) && plot.tileState != this.stateCodes[1]) {
                this.showPlotMenu(plot);
                return;
            }
            if (plot.cropId == n && plot.tileState == this.stateCodes[1]) {
                this.showSeedMenu();
                return;
            }
        }
        // Map 25 allows only the two empty-plot menus above; harvesting and buying land are
        // skipped there.
        if (GameConfig.mapId == 25) {
            return;
        }
        z = this.findPlotIndex(cursorCell.x, cursorCell.y);
        w = plots.size();
        // The index equal to plots.size() is the first unowned slot, which layoutPlots marks with
        // the buy-land object.
        if ((z - w == 0)) {
            GameEngine.showMessage("Đang lấy giá ô đất.");
            FarmNetwork.getInstance().requestLandPrice(FarmScreen.farmId);
        }
        if (z < w) {
            Plot tapped = (Plot) plots.elementAt(z);
            if (tapped.cropId == -1) {
                this.showSeedMenu();
                return;
            }
            // Stage 5 is ripe: layoutPlots caps growth at 5 and uses 6 for withered or harvested
            // plots.
            if (tapped.stage == 5) {
                if (GameMidlet.player.id != FarmScreen.farmId) {
                    FarmFlags.stealing = true;
                    // harvestLevel 100 marks the plot as already taken, so a second steal tap is
                    // refused locally without asking the server.
                    if (tapped.harvestLevel >= 100) {
                        GameEngine.showMessage("Đừng tham lam quá.");
                        return;
                    }
                    tapped.harvestLevel = 100;
                    GameEngine.showFloatingText("ăn trộm", tapped.tileX * GameConfig.tileSize + 11, tapped.tileY * GameConfig.tileSize, 0xFFFFFFFF, 1, 0xFFFFFFFF);
                    // while a delay is active the steal is queued instead of sent
                    if (FarmFlags.delay > 0) {
                        if (this.pendingActions == null) {
                            this.pendingActions = new Vector();
                        }
                        this.pendingActions.addElement(new StealPlotAction(this, z));
                        return;
                    }
                    FarmNetwork.getInstance().harvest(FarmScreen.farmId, z);
                    return;
                }
                FarmNetwork.getInstance().harvest(FarmScreen.farmId, z);
                return;
            }
            this.showPlotMenu(tapped);
        }
    }

    /**
     * Shows one grid entry per seed, labelled with its name and count; each entry carries the
     * seed's index in seeds, which plantSelectedSeed reads back.
     */
    private void showSeedMenu() {
        if (seeds.size() == 0) {
            GameEngine.showMessage("Kho đã hết giống.");
            return;
        }
        Vector vector = new Vector();
        for (int i = 0; i < seeds.size(); ++i) {
            int n2;
            final Item item = (Item) seeds.elementAt(n2 = i);
            vector.addElement(new SeedMenuEntry(this, item.name + "(" + item.count + ")", new SeedSelectAction(this, n2), item));
        }
        // The grid fills the screen width and a height of the screen minus 48 pixels, minus 24
        // more for each scale step above 1. For example, a 320-pixel screen at scale 2 gets 248
        // pixels.
        GameEngine.menu.showGrid(vector, GameEngine.screenWidth, GameEngine.screenHeight - 48 - (ScreenScale.scale - 1) * 24, GameConfig.tileSize * ScreenScale.scale, GameConfig.tileSize * ScreenScale.scale);
    }

    /**
     * Lets the player pay in xu or lượng, or cancel; the two pay actions decide what is sent.
     */
    public final void showPaymentOptions(final String s) {
        Vector vector;
        (vector = new Vector()).addElement(new MenuItem("xu", new PayCoinAction(this)));
        vector.addElement(new MenuItem("lượng", new PayGoldAction(this)));
        vector.addElement(GameEngine.cancelCommand);
        GameEngine.showOptionDialog(s, vector);
    }

    /**
     * Tilling is offered on the player's own farm, and on any empty or finished (stage 6 or more)
     * plot of another farm. Watering is always offered, then each of the plot items 101–103 the
     * player holds.
     */
    private void showPlotMenu(Plot plot) {
        Vector vector = new Vector();
        final WaterMenuEntry waterEntry = new WaterMenuEntry(this, "Tưới nước", new WaterAction(this));
        if (FarmScreen.farmId == GameMidlet.player.id || plot.cropId == -1 || plot.stage >= 6) {
            vector.addElement(new TillMenuEntry(this, "Làm đất", new TillAction(this, plot)));
        }
        vector.addElement(waterEntry);
        String s;
        for (int i = 0; i < 3; ++i) {
            int n2 = i;
            final Item item;
            if ((item = Item.find(FarmScreen.consumables, 101 + i)) != null) {
                // n2 is the item's offset from 101 (0–2) and is passed to both the entry and the
                // action.
                vector.addElement(new ItemMenuEntry(this, s = item.name + "(" + item.count + ")", new UseItemAction(this, item, n2), n2));
            }
        }

        GameEngine.menu.showGrid(vector, GameEngine.screenWidth, GameEngine.screenHeight - 48 - (ScreenScale.scale - 1) * 24, GameConfig.tileSize * ScreenScale.scale, GameConfig.tileSize * ScreenScale.scale);
    }

    /**
     * Applies an animal item to the selected actor, checking locally first whether it is needed.
     * If it is, the server is sent the actor id and item id, and one item is used up. Nothing
     * happens without a selected actor.
     */
    protected final void useItem(Item item) {
        Actor actor;
        if (GameConfig.selectedActor == null) {
            return;
        }
        actor = Actor.find(animals, GameConfig.selectedActor.id);
        switch (item.id) {
            // Tonic 104 is refused when health is already at its top value, 100.
            case 104: {
                if (actor.health == 100) {
                    GameEngine.showMessage("Không cần thuốc bổ");
                    return;
                }
                break;
            }
            case 105:
            case 106: {
                // Items 105 and 106 each treat one disease, at index 0 and 1; the actor is cured
                // locally and the player walks to it with action 4.
                if (!actor.diseases[item.id - 105]) {
                    GameEngine.showMessage("Không có bệnh");
                    return;
                }
                actor.cure();
                this.setAction((byte) 4);
                break;
            }
            default: {
                break;
            }
        }
        FarmNetwork.getInstance().useItem(FarmScreen.farmId, GameConfig.selectedActor.id, item.id);
        // The item leaves consumables once its count reaches zero, which also drops it from later
        // menus.
        if (--item.count <= 0) {
            FarmScreen.consumables.removeElement(item);
        }
    }

    /**
     * Uses plot item i on the plot under the cursor, which must have a crop at stage 5 or less.
     * Pesticide 102 and weeding 103 require bugs or weeds, fertilizer 101 requires fertilizer
     * under 100, and each starts its walk-to-plot action. The server then gets the plot index and
     * item id, and one item is used up.
     */
    protected final void useConsumable(int i) {
        int n;
        Item item;
        Plot plot;
        // An index at or past plots.size() means the cursor is not on an owned plot.
        if ((n = this.findPlotIndex(cursorCell.x, cursorCell.y)) >= plots.size()) {
            return;
        }
        if (FarmScreen.consumables.size() == 0) {
            return;
        }
        if ((item = Item.find(FarmScreen.consumables, i)).count <= 0) {
            return;
        }
        if ((plot = (Plot) FarmScreen.plots.elementAt(n)).cropId != -1 && plot.stage <= 5) {
            if (item.id == 102) {
                if (plot.hasBugs) {
                    this.setAction((byte) 3);
                }
                else {
                    GameEngine.showMessage("Không có sâu.");
                    return;
                }
            }
            if (item.id == 103) {
                if (plot.hasWeeds) {
                    this.setAction((byte) 3);
                } else {
                    GameEngine.showMessage("Không có cỏ.");
                    return;
                }
            }
            if (item.id == 101) {
                if (plot.fertilizer >= 100) {
                    GameEngine.showMessage("Cây đã đủ phân.");
                    return;
                }
                // Resetting this pushes back the 300-second farm refresh done in update.
                lastActionTime = System.currentTimeMillis();
                this.setAction((byte) 2);
            }
            FarmNetwork.getInstance().useItem(FarmScreen.farmId, n, item.id);
            if (--item.count <= 0) {
                FarmScreen.consumables.removeElement(item);
            }
        } else {
            GameEngine.showMessage("Không có cây.");
        }
    }

    /**
     * Applies a server reply for plot n: code 101 sets fertilizer, and 102 or 103 clear bugs or
     * weeds; other codes are ignored.
     */
    public static void applyPlotAttr(int n, int n2, byte b) {
        Plot plot = (Plot) plots.elementAt(n);
        switch (n2) {
            case 101: {
                if (plot.fertilizer != b) {
                    String string = "";
                    // Only a gain needs a "+" added, since a negative difference prints its own
                    // minus sign; 60 going to 80 shows "+20", 80 going to 60 shows "-20".
                    if (b - plot.fertilizer > 0) {
                        string += "+";
                    }
                    GameEngine.showFloatingText(string + (b - plot.fertilizer), plot.tileX * GameConfig.tileSize + GameConfig.tileSize / 2, plot.tileY * GameConfig.tileSize - GameConfig.tileSize / 2, 0xFFFFFFFF, 0, 0xFFFFFFFF);
                }
                plot.fertilizer = b;
                break;
            }
            case 102: {
                plot.hasBugs = false;
                break;
            }
            case 103: {
                plot.hasWeeds = false;
                break;
            }
        }
    }

    /**
     * Applies a server reply for the animal with id n: code 104 sets health and floats the change
     * 30 pixels above it, and 105 or 106 clear one disease. An unknown id is ignored.
     */
    public static void applyAnimalAttr(int n, int n2, byte b) {
        Actor actor;
        if ((actor = Actor.find(animals, n)) == null) {
            return;
        }
        switch (n2) {
            case 104: {
                if (actor.health != b) {
                    String string = "";
                    if (b - actor.health > 0) {
                        string += "+";
                    }
                    GameEngine.showFloatingText(string + (b - actor.health), actor.x, actor.y - 30, 0xFFFFFFFF, 0, 0xFFFFFFFF);
                }
                actor.health = b;
                break;
            }
            case 105:
            case 106: {
                actor.diseases[n2 - 105] = false;
                break;
            }
            default:
                break;
        }
    }

    /**
     * Scans every block for the tile and returns block * plotSize + position, or -1 when the tile
     * is in no block. For example, with block 1 at origin (10,4), tile (13,5) is column 3, row 1,
     * so position 9 and index 21.
     */
    private int findPlotIndex(int n, int n2) {
        for (int i = 0; i < plotOrigins.length; ++i) {
            for (int j = 0; j < FarmScreen.plotSize; ++j) {
                if (n == this.plotOrigins[i].x + j % FarmScreen.plotRowWidth && n2 == this.plotOrigins[i].y + j / FarmScreen.plotRowWidth) {
                    return i * FarmScreen.plotSize + j;
                }
            }
        }
        return -1;
    }


    /**
     * Starts action b and stops any path walk. The target is the selected animal's tile for action
     * 4 and the cursor tile otherwise. The player walks to the target tile's vertical middle, on
     * its right edge when facing left and its left edge otherwise.
     */
    private void setAction(byte b) {
        currentAction = b;
        GameMidlet.player.walkState = -1;
        GameMidlet.player.pathX = -1;
        GameMidlet.player.pathY = -1;
        if (currentAction == 4) {
            this.targetCell = new Cell(GameConfig.selectedActor.x / GameConfig.tileSize, GameConfig.selectedActor.y / GameConfig.tileSize);
        } else {
            this.targetCell = new Cell(cursorCell.x, cursorCell.y);
        }
        GameMidlet.player.targetY = this.targetCell.y * GameConfig.tileSize + GameConfig.tileSize / 2;
        if (GameMidlet.player.direction == Alignment.LEFT) {
            // With a tile size of 24 and target column 5, the player goes to x 144 when facing
            // left and x 120 otherwise.
            GameMidlet.player.targetX = this.targetCell.x * GameConfig.tileSize + GameConfig.tileSize;
        }
        else {
            GameMidlet.player.targetX = this.targetCell.x * GameConfig.tileSize;
        }
    }

    /**
     * Marks every block tile as farm type 51, which update and handleInput test for. Each owned
     * plot gets its tile, pixel position, stage and tile state, and is added to the drawn objects.
     * The first unowned slot gets a buy-land object, and the remaining unowned tiles are set to
     * tile 4. That filling stops early at the first tile already holding stateCodes[0], and
     * objects are sorted before returning on both paths.
     */
    private void layoutPlots() {
        int n4;
        for (int i = 0; i < this.plotOrigins.length; ++i) {
            for (int j = 0; j < FarmScreen.plotSize; ++j) {
                final int n = this.plotOrigins[i].x + j % FarmScreen.plotRowWidth;
                final int n2 = this.plotOrigins[i].y + j / FarmScreen.plotRowWidth;
                GameConfig.setTileType(n, n2, (byte)51);
                if (i * FarmScreen.plotSize + j < FarmScreen.plots.size()) {
                    final Plot plot = (Plot) FarmScreen.plots.elementAt(i * FarmScreen.plotSize + j);
                    plot.tileX = n;
                    plot.tileY = n2;
                    plot.x = n * GameConfig.tileSize + GameConfig.tileSize / 2;
                    plot.y = n2 * GameConfig.tileSize + 18;
                    if (plot.cropId == -1) {
                        plot.tileState = this.stateCodes[2];
                    }
                    else {
                        final ItemDef d;
                        // Growth is split into five equal stages measured in seconds: a 10-minute
                        // crop has 120 seconds per stage, so a growTime of 300 gives stage 2, and
                        // 600 or more is capped at 5.
                        n4 = (d = ItemData2.findCrop(plot.cropId)).growMinutes * 60 / 5;
                        plot.stage = plot.growTime / n4;
                        if (plot.stage >= 5) {
                            plot.stage = 5;
                        }
                        // Stage 6 covers a negative growTime, a crop past its grow time by more
                        // than its wither time, or a harvested one. With 10 grow minutes and 5
                        // wither minutes, a growTime of 901 is 301 seconds over, which exceeds
                        // 300, so the plot becomes 6.
                        if (plot.growTime < 0 || plot.growTime - d.growMinutes * 60 > d.witherMinutes * 60 || plot.harvestLevel == 100 || plot.stage < 0) {
                            plot.stage = 6;
                        }
                        if (plot.needsWater) {
                            plot.tileState = this.stateCodes[3];
                        }
                        else {
                            plot.tileState = this.stateCodes[4];
                        }
                    }
                    GameConfig.objects.addElement(plot);
                    GameConfig.tiles[n2 * GameConfig.width + n] = plot.tileState;
                }
                else {
                    if (i * FarmScreen.plotSize + j == FarmScreen.plots.size()) {
                        // The buy-land object sits 20 pixels into the tile, so buyLandIcon must
                        // already be loaded by loadSprites.
                        GameConfig.objects.addElement(new FarmObject(-3, n * GameConfig.tileSize + 20, n2 * GameConfig.tileSize + 20, FarmScreen.buyLandIcon.getWidth()));
                    }
                    if (GameConfig.tiles[n2 * GameConfig.width + n] == this.stateCodes[0]) {
                        GameConfig.sortObjects(GameConfig.objects);
                        return;
                    }
                    GameConfig.tiles[n2 * GameConfig.width + n] = 4;
                }
            }
        }
        GameConfig.sortObjects(GameConfig.objects);
    }

    /**
     * Per-frame logic. It advances the action animation and ends an action after 21 ticks. It
     * refreshes the farm every five minutes on map 24 and moves the cursor and center command. It
     * starts an action once the player has arrived, swings the body for actions 0–2, and now and
     * then shows an animal's status bubble.
     */
    public final void update() {
        if (++animIndex >= 10) {
            animIndex = 0;
        }
        if (currentAction != -1) {
            FarmScreen.animFrame = FarmScreen.actionFrames[currentAction][animIndex];
            if (++actionTimer > 20) {
                actionTimer = 0;
                this.finishAction();
            }
        }
        if (GameConfig.mapId == 24 && (System.currentTimeMillis() - this.lastActionTime) / 1000L > 300L) {
            this.lastActionTime = System.currentTimeMillis();
            final int farmId = FarmScreen.farmId;
            FarmNetwork.getInstance().requestFarm(farmId);
        }
        GameEngine.world.update();

        if (GameConfig.mapId != 25) {
            int n;
            // The tile in front is 23 pixels ahead of the player in its facing direction.
            if (GameMidlet.player.direction == Alignment.LEFT) {
                n = (GameMidlet.player.x - 23) / GameConfig.tileSize;
            }
            else {
                n = (GameMidlet.player.x + 23) / GameConfig.tileSize;
            }
            final int n2 = GameMidlet.player.y / GameConfig.tileSize;
            final byte b = GameConfig.cells[n2 * GameConfig.width + n];
            final int findPlotIndex = this.findPlotIndex(n, n2);
            // Accepting an index equal to plots.size() keeps the buy-land slot selectable.
            if (b == 51 && findPlotIndex <= FarmScreen.plots.size()) {
                cursorCell.x = n;
                cursorCell.y = n2;
                // During tilling or watering no center command is offered; otherwise emptyMenu
                // lets the player tap the cursor tile.
                if (FarmScreen.currentAction == 0 || FarmScreen.currentAction == 1) {
                    this.centerCommand = null;
                }
                else {
                    this.centerCommand = FarmScreen.emptyMenu;
                }
            }
            else {
                if (this.centerCommand == FarmScreen.emptyMenu) {
                    this.centerCommand = null;
                }
                cursorCell.x = -1;
                cursorCell.y = -1;
            }
            // A selected animal takes the center key with harvestMenu, and the right key gets the
            // selected command if it is free; both are cleared once nothing is selected.
            if (GameConfig.selectedActor != null && this.centerCommand == null) {
                if (this.rightCommand == null) {
                    this.rightCommand = GameConfig.selectedCommand;
                }
                this.centerCommand = FarmScreen.harvestMenu;
            }
            if (GameConfig.selectedActor == null && this.centerCommand == FarmScreen.harvestMenu) {
                this.centerCommand = null;
                this.rightCommand = null;
            }
        }
        // Player state 0 means the walk has ended, so the action starts now: the time is recorded,
        // the player turns to face the target, and a marker object of type -2 is placed beside it.
        if (FarmScreen.currentAction != -1 && this.actionStartTick == -1L && GameMidlet.player.state == 0) {
            this.actionStartTick = System.currentTimeMillis() / 100L;
            int i = -1;
            if (this.targetCell != null) {
                i = this.findPlotIndex(this.targetCell.x, this.targetCell.y);
            }
            // Action 4 targets an animal rather than a plot, so it is given a non-negative index
            // to avoid finishing at once.
            if (FarmScreen.currentAction == 4) {
                i = 0;
            }
            if (this.targetCell.x * GameConfig.tileSize < GameMidlet.player.x) {
                GameMidlet.player.direction = Alignment.LEFT;
            }
            else {
                GameMidlet.player.direction = Alignment.RIGHT;
            }
            GameMidlet.player.lastDirection = GameMidlet.player.direction;
            if (i == -1) {
                this.finishAction();
            }
            else {
                final Entity marker = new FarmObject(-2, GameMidlet.player.x, GameMidlet.player.y - 5, FarmScreen.cutSprite.width);
                GameConfig.objects.addElement(marker);
                // The marker is 10 pixels out in front of the player; tilling puts it 5 pixels
                // further out and 3 pixels higher.
                int j = 0;
                if (FarmScreen.currentAction == 0) {
                    j = 5;
                    marker.y = GameMidlet.player.y - 8;
                }
                if (GameMidlet.player.direction == Alignment.RIGHT) {
                    marker.x = GameMidlet.player.x + 10 + j;
                }
                else {
                    marker.x = GameMidlet.player.x - 10 - j;
                }
            }
        }
        // For tilling, watering and fertilizing, player state switches between 6 and 0 when more
        // than two tenths of a second have passed, giving a swinging motion.
        if (this.actionStartTick != -1L && (FarmScreen.currentAction == 1 || FarmScreen.currentAction == 0 || FarmScreen.currentAction == 2) && System.currentTimeMillis() / 100L - this.actionStartTick > 2L) {
            this.actionStartTick = System.currentTimeMillis() / 100L;
            if (GameMidlet.player.state == 6) {
                GameMidlet.player.setState((byte)0);
            }
            else {
                GameMidlet.player.setState((byte)6);
            }
        }
        Actor actor;
        // Picks a random animal and joins its problems (the two diseases, hunger, health under 20)
        // with ", "; a bubble appears only if any apply.
        if (GameConfig.mapId == 24 && FarmScreen.animals.size() > 0) {
            if (++FarmScreen.messageTimer > 250) {
                FarmScreen.messageTimer = 0;
                actor = (Actor)FarmScreen.animals.elementAt(RandomUtil.nextInt(FarmScreen.animals.size()));
                String s = "";
                if (actor.diseases[0]) {
                    s += "Bị tiêu chảy";
                }
                if (actor.diseases[1]) {
                    if (!s.equals("")) {
                        s += ", ";
                    }
                    s += "Bị cúm";
                }
                if (actor.hungry) {
                    if (!s.equals("")) {
                        s += ", ";
                    }
                    s += "Đói bụng";
                }
                if (actor.health < 20) {
                    if (!s.equals("")) {
                        s += ", ";
                    }
                    s += "Mệt quá";
                }
                if (!s.equals("")) {
                    (actor.bubble = new Tooltip(25, s)).setCenter(actor.x, actor.y - 45);
                }
            }
        }
    }

    /**
     * Ends the current action: it removes the type -2 markers and finds the plot on the target
     * tile. Tilling clears the plot and tells the server if a crop was there, and watering marks
     * it watered and sends item code 100. The player is then made idle. Items 101–106 were already
     * sent when used, so other actions only reset state here.
     */
    private void finishAction() {
        for (int i = 0; i < GameConfig.objects.size(); ++i) {
            final FarmObject farmObject;
            if ((farmObject = (FarmObject)GameConfig.objects.elementAt(i)).type == -2) {
                GameConfig.objects.removeElementAt(i);
                if (i > 0) {
                    --i;
                }
            }
        }
        this.actionStartTick = -1L;
        final int n = -1;
        int n2 = n;
        if (this.targetCell != null) {
            final int x = this.targetCell.x;
            final int y = this.targetCell.y;
            for (int i = 0; i < FarmScreen.plots.size(); ++i) {
                final Plot plot;
                if ((plot = (Plot)FarmScreen.plots.elementAt(i)).tileX == x && plot.tileY == y) {
                    n2 = i;
                    break;
                }
                n2 = n;
            }
        }
        // When no plot lies on the target tile, for example for an animal action, the player is
        // just made idle.
        if (n2 == n) {
            FarmScreen.currentAction = -1;
            GameMidlet.player.state = 0;
            GameMidlet.player.walkState = 0;
            return;
        }
        final Plot plot2 = (Plot)FarmScreen.plots.elementAt(n2);
        switch (FarmScreen.currentAction) {
            case 0: {
                plot2.tileState = this.stateCodes[1];
                plot2.stage = 0;
                GameConfig.tiles[plot2.tileY * GameConfig.width + plot2.tileX] = plot2.tileState;
                // The server is told to clear the crop (plant with -1) only when there was one.
                if (plot2.cropId != -1) {
                    FarmNetwork.getInstance().plant(FarmScreen.farmId, n2, -1);
                }
                plot2.cropId = -1;
                break;
            }
            case 1: {
                plot2.tileState = this.stateCodes[4];
                plot2.needsWater = false;
                GameConfig.tiles[plot2.tileY * GameConfig.width + plot2.tileX] = plot2.tileState;
                FarmNetwork.getInstance().useItem(FarmScreen.farmId, n2, 100);
                break;
            }
            default:
                break;
        }
        this.targetCell = null;
        FarmScreen.currentAction = -1;
        GameMidlet.player.walkState = 0;
        GameMidlet.player.state = 0;
    }

    /**
     * Handles touch before the shared world input. A tap on the cursor tile performs the center
     * command, and a tap on another farm tile starts a walk and sets touchPending. Key 5 on map 24
     * opens the left command when no center command is set.
     */
    @Override
    public final void handleInput() {
        if (GameEngine.canvas.hasPointerEvents()) {
            // After a tapped walk, once the player stands still on its target, it is turned to
            // face right.
            if (this.touchPending && GameMidlet.player.walkState == 0 && GameMidlet.player.x == GameMidlet.player.targetX && GameMidlet.player.y == GameMidlet.player.targetY) {
                this.touchPending = false;
                GameMidlet.player.direction = Alignment.RIGHT;
            }
            if (GameEngine.pointerPressed) {
                // Screen coordinates plus the camera give world pixels, and dividing by the scaled
                // tile size gives the tile.
                final int n = GameEngine.pointerX + Camera.cameraX;
                final int n2 = GameEngine.pointerY + Camera.cameraY;
                final int n3 = GameConfig.tileSize * ScreenScale.scale;
                if (this.centerCommand != null && FarmScreen.cursorCell != null && n / n3 == FarmScreen.cursorCell.x && n2 / n3 == FarmScreen.cursorCell.y) {
                    this.centerCommand.action.perform();
                }
                else {
                    final byte b;
                    if ((b = GameConfig.cells[n2 / n3 * GameConfig.width + n / n3]) == 51) {
                        // The shifted pointer, one tile further left, is what
                        // GameEngine.world.handleInput reads next, with pointerStartX set to
                        // match.
                        GameEngine.pointerStartX = GameEngine.pointerX -= GameConfig.tileSize;
                        this.touchPending = true;
                    }
                }
            }
        }
        GameEngine.world.handleInput();
        if (GameEngine.keys[5] && GameConfig.mapId == 24 && (this.leftCommand != null && this.centerCommand == null)) {
            this.leftCommand.action.perform();
        }
        super.handleInput();
        // Movement is skipped during an action so the player stays on its target until
        // finishAction.
        if (FarmScreen.currentAction == -1) {
            GameMidlet.player.updateMovement();
        }
    }

    @Override
    public final void paint(final Graphics graphics) {
        this.renderFarm(graphics);
        super.paint(graphics);
    }

    /**
     * Draws the world and its foreground, then, on map 24, a bobbing arrow over the cursor tile
     * and the farm owner's name near labelCell, and the overlay last.
     */
    public final void renderFarm(final Graphics graphics) {
        GameEngine.world.paint(graphics);
        GameEngine.world.paintForeground(graphics);
        if (FarmScreen.cursorCell != null && FarmScreen.cursorCell.x != -1 && GameConfig.mapId == 24) {
            if (this.blinkFrame >= 8) {
                this.blinkFrame = 0;
            }
            // Anchor 3 is HCENTER|VCENTER, so the arrow is centered 4 pixels above the tile,
            // moving down by blinkFrame / 2 (0–3).
            graphics.drawImage(MenuScreen.arrowImage, (FarmScreen.cursorCell.x * GameConfig.tileSize + GameConfig.tileSize / 2) * ScreenScale.scale, (FarmScreen.cursorCell.y * GameConfig.tileSize - 4 + this.blinkFrame / 2) * ScreenScale.scale, 3);
            ++this.blinkFrame;
        }
        if (GameConfig.mapId == 24) {
            GameEngine.font.drawString(graphics, this.farmName, (FarmScreen.labelCell.x + 26) * ScreenScale.scale, (FarmScreen.labelCell.y - 14) * ScreenScale.scale + (ScreenScale.scale - 1) * 7, 2);
        }
        GameEngine.paintOverlay(graphics);
    }

    /**
     * Loads the farm sprites once; while cutSprite is set the call returns, and clearSprites sets
     * it to null again so the next call reloads.
     */
    public static void loadSprites() {
        if (FarmScreen.cutSprite != null) {
            return;
        }
        // Four rows, one per animal kind minus 50; enterFarm fills them as animals need them.
        FarmScreen.animalSprites = new Sprite[4][];
        ResourceLoader.open("/home.av");
        FarmScreen.buyLandIcon = ResourceLoader.getImage("buyLand");
        ResourceLoader.close();
        ResourceLoader.open("/farm.av");
        FarmScreen.cutSprite = Sprite.load("cut", 24 * ScreenScale.scale, 24 * ScreenScale.scale);
        FarmScreen.vpSprite = Sprite.load("vp", 16 * ScreenScale.scale, 16 * ScreenScale.scale);
        FarmScreen.waterIcons = new Image[2];
        FarmScreen.waterIcons[0] = ResourceLoader.getImage("w");
        FarmScreen.waterIcons[1] = ResourceLoader.getImage("g");
        FarmScreen.wgSprite = Sprite.load("wg", 13 * ScreenScale.scale, 9 * ScreenScale.scale);
        FarmScreen.igsSprite = Sprite.load("igs", 16 * ScreenScale.scale, 16 * ScreenScale.scale);
        ResourceLoader.close();
    }

    /**
     * Takes the three inventory vectors as the live lists and fills in names and icons. Seeds and
     * harvested crops take theirs from crop data, animal products (50–99) take the product icon,
     * and consumables take ItemNames by id minus 101.
     */
    public static void loadInventory(final Vector v, final Vector vector, final Vector vector2) {
        FarmScreen.seeds = v;
        for (int i = 0; i < FarmScreen.seeds.size(); ++i) {
            ItemDef def;
            Item item;
            if ((def = ItemData2.findCrop((item = (Item)FarmScreen.seeds.elementAt(i)).id)) != null) {
                item.name = def.name;
            }
        }
        FarmScreen.harvest = vector;
        for (int j = 0; j < FarmScreen.harvest.size(); ++j) {
            final Item item2;
            if ((item2 = (Item)FarmScreen.harvest.elementAt(j)).id < 50) {
                item2.data[0] = ItemData2.findCrop(item2.id).icon;
                item2.name = ItemData2.findCrop(item2.id).name;
            }
            else if (item2.id < 100) {
                item2.data[0] = ItemData2.getAnimal(item2.id).productIcon;
                if (item2.id == 51) {
                    item2.name = "Sửa bò";
                }
                else if (item2.id == 50) {
                    item2.name = "Trứng gà";
                }
            }
        }
        FarmScreen.consumables = vector2;
        for (int k = 0; k < FarmScreen.consumables.size(); ++k) {
            final Item item3;
            // Consumable id 103 takes names[2]; ids past the end of the name table keep their own
            // name.
            if ((item3 = (Item)FarmScreen.consumables.elementAt(k)).id - 101 < ItemNames.names.length) {
                item3.name = ItemNames.names[item3.id - 101];
            }
        }
    }

    /**
     * Sets the balance of currency b to n before anything else, even when the item has no count.
     * Items over 100 join consumables and items under 50 join seeds, adding to an existing stack
     * when one exists; other ids are not stored.
     */
    public static void addItem(final Item item, final int n, final byte b) {
        GameMidlet.player.money[b] = n;
        if (item.count <= 0) {
            return;
        }
        if (item.id > 100) {
            final Item existing = Item.find(FarmScreen.consumables, item.id);
            if (existing != null) {
                existing.count += item.count;
                return;
            }
            if (item.id - 101 < ItemNames.names.length) {
                item.name = ItemNames.names[item.id - 101];
            }
            FarmScreen.consumables.addElement(item);
        }
        else if (item.id < 50) {
            final Item existing2;
            if ((existing2 = Item.find(FarmScreen.seeds, item.id)) != null) {
                existing2.count += item.count;
            }
            else {
                FarmScreen.seeds.addElement(item);
                item.name = ItemData2.findCrop(item.id).name;
            }
            if (FarmScreen.seeds.size() == 0) {
                FarmScreen.seeds.addElement(item);
            }
        }
    }

    /**
     * Enters the farm of player n with its plots and animals. It sets the owner name, works out
     * animal growth and loads sprites, and loads world 25 if not already on map 24. Then it
     * removes old plot objects, redoes the layout and shows the screen. An n of -1 means the farm
     * is occupied.
     */
    public final void enterFarm(final int n, final Vector vector, final Vector vector2) {
        if (n == -1) {
            GameEngine.showMessage("Nông trại đang có người.");
            return;
        }
        FarmFlags.loaded = false;
        if (n != GameMidlet.player.id) {
            final Avatar avatar;
            if ((avatar = AvatarRegistry.find(n)) == null) {
                GameEngine.showMessage("Không vào được nông trại.");
                return;
            }
            if (avatar.name == null) {
                avatar.loadName(avatar.nameData);
            }
            this.farmName = avatar.name;
            // Grain sprites from a previous farm are dropped when visiting another player.
            FarmScreen.feeds.removeAllElements();
        }
        else {
            this.farmName = GameMidlet.player.name;
        }
        farmId = n;
        FarmScreen.plots = vector;
        // The animal list is replaced only when coming from another map with an empty list.
        if (GameConfig.mapId != 24 && FarmScreen.animals.size() == 0) {
            FarmScreen.animals = vector2;
        }
        for (int i = 0; i < FarmScreen.animals.size(); ++i) {
            final Actor actor;
            final NpcInfo info = ItemData2.getAnimal((actor = (Actor)FarmScreen.animals.elementAt(i)).kind);
            // Growth has three stages over the grow time: a 30-minute animal has 600 seconds per
            // stage, so age 1300 gives stage 2, and stage is capped at 2.
            final int n3 = info.growMinutes * 60 / 3;
            if (n3 > 0) {
                actor.growStage = actor.age / n3;
            }
            if (actor.growStage > 2) {
                actor.growStage = 2;
            }
            // An age of -1, or kind 53, always uses stage 0, the only sprite of that row.
            if (actor.age == -1 || actor.kind == 53) {
                actor.growStage = 0;
            }
            // The shared hasProduct flags let collectAnimalProducts know there is something to
            // collect for kind 50 and kind 51.
            if (actor.productCount > 0) {
                if (actor instanceof PlayerActor) {
                    PlayerActor.hasProduct = 1;
                }
                else if (actor instanceof MonsterActor && actor.kind == 51) {
                    MonsterActor.hasProduct = 1;
                }
            }
            // Sprite row is kind minus 50; row 3 has a single sprite and the others three, so
            // animalSprites must already exist from loadSprites.
            final int n4 = actor.kind - 50;
            final int l = actor.growStage;
            ResourceLoader.open("/farm.av");
            switch (n4) {
                case 1:
                case 2: {
                    if (FarmScreen.mSprite == null) {
                        FarmScreen.mSprite = Sprite.load("m", 27 * ScreenScale.scale, 17 * ScreenScale.scale);
                        break;
                    }
                    break;
                }
                case 3: {
                    if (FarmScreen.tcSprite == null) {
                        FarmScreen.tcSprite = Sprite.load("tc", 13 * ScreenScale.scale, 13 * ScreenScale.scale);
                        break;
                    }
                    break;
                }
            }
            if (FarmScreen.animalSprites[n4] == null) {
                if (n4 == 3) {
                    FarmScreen.animalSprites[n4] = new Sprite[1];
                }
                else {
                    FarmScreen.animalSprites[n4] = new Sprite[3];
                }
            }
            if (FarmScreen.animalSprites[n4][l] == null) {
                // Sprite names join row and stage, such as "12"; sizes come from animalSizes at
                // row * 3 + stage, so row 3 stage 0 uses index 9, 28 by 23.
                FarmScreen.animalSprites[n4][l] = Sprite.load(n4 + "" + l, FarmScreen.animalSizes[n4 * 3 + l][0] * ScreenScale.scale, FarmScreen.animalSizes[n4 * 3 + l][1] * ScreenScale.scale);
            }
            ResourceLoader.close();
        }
        // Arriving from another map resets the cursor and action, creates four block origins,
        // loads world 25 and adds the animals as actors.
        if (GameConfig.mapId != 24) {
            FarmScreen.cursorCell = new Cell();
            FarmScreen.currentAction = -1;
            this.actionTimer = 0;
            this.plotOrigins = new Cell[4];
            GameEngine.world.load(25);
            for (int j = 0; j < FarmScreen.animals.size(); ++j) {
                final Actor actor2 = (Actor)FarmScreen.animals.elementAt(j);
                GameConfig.actors.addElement(actor2);
            }
            GameEngine.refresh();
        }
        // Plot objects, the buy-land object (-3) and objects of type 100 or more from an earlier
        // layout are removed so layoutPlots does not add them twice; k steps back after each
        // removal.
        for (int k = 0; k < GameConfig.objects.size(); ++k) {
            final FarmObject farmObject;
            if ((farmObject = (FarmObject)GameConfig.objects.elementAt(k)).type >= 100 || farmObject.type == -3 || farmObject instanceof Plot) {
                GameConfig.objects.removeElement(farmObject);
                --k;
            }
        }
        this.layoutPlots();
        this.lastActionTime = System.currentTimeMillis();
        if (GameEngine.currentScreen != this) {
            this.show();
        }
    }

    /**
     * Applies planting of crop n2 on plot n locally, only on map 24 and only when a seed of that
     * id is held. It resets the plot to a fresh, fully fertilized stage-0 crop and uses up one
     * seed.
     */
    public final void plantCrop(final int n, final int n2) {
        if (GameConfig.mapId != 24) {
            return;
        }
        final Item seed;
        if ((seed = Item.find(FarmScreen.seeds, n2)) != null) {
            final Plot plot;
            (plot = (Plot)FarmScreen.plots.elementAt(n)).cropId = n2;
            plot.tileState = this.stateCodes[4];
            GameConfig.tiles[plot.tileY * GameConfig.width + plot.tileX] = plot.tileState;
            plot.stage = 0;
            plot.hasWeeds = false;
            plot.hasBugs = false;
            plot.growTime = 0;
            plot.fertilizer = 100;
            plot.harvestLevel = 0;
            --seed.count;
            if (seed.count <= 0) {
                FarmScreen.seeds.removeElement(seed);
            }
        }
    }

    /**
     * Applies a harvest of n2 units from plot n. On the player's own farm the plot becomes
     * harvested (stage 6, level 100). A positive amount floats the crop's stage-5 image, and the
     * amount is added to harvest or starts a new entry.
     */
    public static void harvestPlot(final int n, final int n2) {
        final Plot plot = (Plot)FarmScreen.plots.elementAt(n);
        if (FarmScreen.farmId == GameMidlet.player.id) {
            plot.stage = 6;
            plot.harvestLevel = 100;
            plot.hasWeeds = false;
            plot.hasBugs = false;
        }
        if (n2 > 0) {
            final ItemDef d = ItemData2.findCrop(plot.cropId);
            final FrameData frameData = ItemData2.frames[d.stageFrames[5]];
            GameEngine.showFloatingIcon(n2, plot.tileX * GameConfig.tileSize + 11, plot.tileY * GameConfig.tileSize, 0xFFFFFFFF, RandomUtil.cropImage(frameData.x * ScreenScale.scale, frameData.y * ScreenScale.scale, frameData.width * ScreenScale.scale, frameData.height * ScreenScale.scale, ItemData2.images[frameData.imageIndex]), 0xFFFFFFFF);
        }
        final Item existing;
        if ((existing = Item.find(FarmScreen.harvest, plot.cropId)) != null) {
            existing.count += n2;
            return;
        }
        final Item item;
        (item = new Item()).id = (byte)plot.cropId;
        item.count = (byte)n2;
        item.data[0] = ItemData2.findCrop(plot.cropId).icon;
        item.name = ItemData2.findCrop(plot.cropId).name;
        FarmScreen.harvest.addElement(item);
    }

    /**
     * Adds n2 units from animal n to harvest under the animal's kind and floats the product icon
     * at the egg or milk spot; zero or negative amounts are ignored.
     */
    public static void collectProduct(final int n, final int n2) {
        if (n2 <= 0) {
            return;
        }
        final Actor actor;
        final NpcInfo d = ItemData2.getAnimal((actor = Actor.find(FarmScreen.animals, n)).kind);
        final Item existing;
        if ((existing = Item.find(FarmScreen.harvest, actor.kind)) != null) {
            existing.count += n2;
        }
        else {
            final Item item;
            (item = new Item()).id = actor.kind;
            item.count = n2;
            item.name = d.productName;
            item.data[0] = d.productIcon;
            FarmScreen.harvest.addElement(item);
        }
        if (actor.kind == 50) {
            GameEngine.showFloatingIcon(n2, PlayerActor.productCell.x, PlayerActor.productCell.y - 25, 0xFFFFFFFF, FarmScreen.animalIcons[1], 0xFFFFFFFF);
        }
        else if (actor.kind == 51) {
            GameEngine.showFloatingIcon(n2, MonsterActor.productCell.x, MonsterActor.productCell.y - 25, 0xFFFFFFFF, FarmScreen.tsSprite.image, 0xFFFFFFFF);
        }
    }

    /**
     * Shows the price of a newly bought plot as the old balance minus the new one; a balance of
     * 1000 falling to 800 shows 200. Replies for other farms are ignored.
     */
    public static void notifyPlotBought(final int n, final int n2, final byte b) {
        if (n != FarmScreen.farmId) {
            return;
        }
        final String s = "Bạn đã mở thêm ô đất mới với giá: " + (GameMidlet.player.money[b] - n2);
        GameMidlet.player.money[b] = n2;
        GameEngine.showMessage(s);
    }

    public static void requestFarmInfo(final int n) {
        FarmNetwork.getInstance().requestFarm(n);
    }

    /**
     * Shows the animal's coin and gold prices, each tied to its own buy action.
     */
    protected final void confirmPurchase(final NpcInfo npc) {
        GameEngine.showPriceDialog(npc.prices[0], npc.prices[1], new BuyAnimalCoinAction(this, npc), new BuyAnimalGoldAction(this, npc), null);
    }

    /**
     * Opens the shop with three tabs: seeds followed by animals, then consumables, then harvest to
     * sell.
     */
    public final void showBuyMenu() {
        final Vector vector = new Vector();
        for (int i = 0; i < ItemData2.crops.length; ++i) {
            final int n;
            vector.addElement(new SeedShopEntry(this, "Chọn", new SeedShopAction(this, n = i), n));
        }
        for (int j = 0; j < ItemData2.animalTypes.size(); ++j) {
            final NpcInfo npcInfo = (NpcInfo)ItemData2.animalTypes.elementAt(j);
            vector.addElement(new AnimalShopEntry(this, "Chọn", new AnimalShopAction(this, npcInfo), j, npcInfo));
        }
        HudPanel.getInstance().clear();
        HudPanel.getInstance().showTabs(new String[] { "Giống", "Vật Phẩm", "Kho hàng" }, new Vector[] { vector, this.buildItemShopList(), this.buildHarvestList() }, null);
    }

    /**
     * One shop entry per consumable name, for item ids 101 upward.
     */
    private Vector buildItemShopList() {
        final Vector vector = new Vector();
        for (int i = 0; i < ItemNames.names.length; ++i) {
            final int n;
            final Item item = ItemData2.getItem((n = i) + 101);
            vector.addElement(new ItemShopEntry(this, "Chọn", new ItemShopAction(this, n), n, item));
        }
        return vector;
    }

    /**
     * Entries carry the item and its index in harvest, which showSellResult empties after a sale.
     */
    private Vector buildHarvestList() {
        final Vector vector = new Vector();
        for (int i = 0; i < FarmScreen.harvest.size(); ++i) {
            final int n;
            final Item item = (Item)FarmScreen.harvest.elementAt(n = i);
            vector.addElement(new HarvestSellEntry(this, "Bán", new HarvestSellAction(this, item), item, n));
        }
        return vector;
    }

    /**
     * Storage is for the owner only; it lists harvest in one tab and seeds and consumables
     * together in the other, with entries that do nothing when picked.
     */
    public final void showStorageMenu() {
        if (GameMidlet.player.id != FarmScreen.farmId) {
            GameEngine.showMessage("Không được vào nhà kho người khác.");
            return;
        }
        final Vector vector = new Vector();
        for (int i = 0; i < FarmScreen.seeds.size(); ++i) {
            vector.addElement(new SeedStockEntry(this, "", new EmptyAction(this), i));
        }
        for (int j = 0; j < FarmScreen.consumables.size(); ++j) {
            vector.addElement(new ItemMenuItem(this, "", new EmptyAction(this), j));
        }
        HudPanel.getInstance().clear();
        HudPanel.getInstance().showTabs(new String[] { "Kho hàng", "Kho Giống" }, new Vector[] { this.buildHarvestList(), vector }, null);
    }

    public final void showCaughtMessage() {
        GameEngine.showMessageThen("Bạn đã bị bắt trong lúc đang ăn trộm.", new CaughtAction(this));
    }

    public final void openMarket() {
        AvatarRegistry.getInstance().refresh(new AvatarListAction(this));
    }

    /**
     * Uses one food of id n + 107 on target n2, taking it off the count locally before sending; a
     * count of zero or less sends nothing.
     */
    public static void useFood(final int n, final int n2) {
        final Item food;
        if ((food = Item.find(FarmScreen.consumables, n + 107)).count <= 0) {
            return;
        }
        --food.count;
        FarmNetwork.getInstance().useItem(FarmScreen.farmId, n2, n + 107);
    }

    /**
     * Food n + 107 must be held. Chicken food (n 0) is thrown as up to three grain sprites,
     * limited by the food left after grains already counted in feeds. Kinds 1–3 ask for
     * confirmation with their prompt.
     */
    public final void showFeedMenu(final int n) {
        final Item food;
        if ((food = Item.find(FarmScreen.consumables, n + 107)) == null) {
            GameEngine.showMessage("Bạn chưa mua thức ăn cho " + ItemNames.names[n + 6]);
            return;
        }
        String s = "";
        switch (n) {
            case 0: {
                int dir = GameMidlet.player.direction == Alignment.RIGHT ? 1 : -1;
                int size = feeds.size();
                // With 5 food and 4 grains already counted, one grain can be thrown; with 4 and 4
                // the player is told the food has run out.
                if (food.count - size <= 0) {
                    GameEngine.showMessage("Đã hết thức ăn cho gà");
                    return;
                }
                // at most three grains are thrown at once
                for (int i = 0; i < 3 && i < food.count - size; ++i) {
                    final EffectSprite effectSprite;
                    (effectSprite = new EffectSprite(GameMidlet.player.x, GameMidlet.player.y - 40)).gravity = 2;
                    effectSprite.baseGravity = effectSprite.gravity;
                    effectSprite.speedY = -(4 + RandomUtil.nextInt(3));
                    effectSprite.speedX = dir * (2 + RandomUtil.nextInt(3));
                    effectSprite.groundY = GameMidlet.player.y - 20 + RandomUtil.nextInt(4) * 5;
                    effectSprite.onLand = new FeedLandAction(this, effectSprite);
                    FarmScreen.feeds.addElement(effectSprite);
                    GameConfig.effects.addElement(effectSprite);
                }
                break;
            }
            case 1:
            case 2:
            case 3: {
                s = ItemNames.feedPrompts[n - 1];
                break;
            }
            default: {
                break;
            }
        }
        if (n != 0) {
            GameEngine.showConfirm(s, new FeedConfirmAction(this, n));
        }
    }

    /**
     * Collects eggs (n 0, kind 50) or milk (n 1, kind 51) if the matching hasProduct flag is set,
     * clearing the flag before sending so a repeat tap returns early. On a visited farm this
     * counts as stealing: only the first animal with a product is taken, and queued instead while
     * FarmFlags.delay is positive. On the player's own farm every such animal is collected.
     */
    public final void collectAnimalProducts(final int n) {
        if (n == 0 && PlayerActor.hasProduct == 0) {
            return;
        }
        if (n == 1 && MonsterActor.hasProduct == 0) {
            return;
        }
        if (GameMidlet.player.id != FarmScreen.farmId) {
            FarmFlags.stealing = true;
        }
        if (FarmFlags.stealing && this.pendingActions == null) {
            this.pendingActions = new Vector();
        }
        for (int size = FarmScreen.animals.size(), i = 0; i < size; ++i) {
            final Actor actor;
            if ((actor = (Actor)FarmScreen.animals.elementAt(i)).productCount > 0) {
                if (n == 0 && actor.kind == 50) {
                    PlayerActor.hasProduct = 0;
                    if (FarmFlags.stealing && FarmScreen.farmId != GameMidlet.player.id) {
                        GameEngine.showFloatingText("ăn trộm", PlayerActor.productCell.x, PlayerActor.productCell.y - 25, 0xFFFFFFFF, 1, 0xFFFFFFFF);
                        if (FarmFlags.delay > 0) {
                            this.pendingActions.addElement(new StealEggAction(this, actor));
                            return;
                        }
                        FarmNetwork.getInstance().collectProduct(FarmScreen.farmId, actor.id);
                        return;
                    }
                    FarmNetwork.getInstance().collectProduct(FarmScreen.farmId, actor.id);
                }
                if (n == 1 && actor.kind == 51) {
                    MonsterActor.hasProduct = 0;
                    if (FarmFlags.stealing && FarmScreen.farmId != GameMidlet.player.id) {
                        GameEngine.showFloatingText("ăn trộm", MonsterActor.productCell.x, MonsterActor.productCell.y - 25, 0xFFFFFFFF, 1, 0xFFFFFFFF);
                        if (FarmFlags.delay > 0) {
                            this.pendingActions.addElement(new StealMilkAction(this, actor));
                            return;
                        }
                        FarmNetwork.getInstance().collectProduct(FarmScreen.farmId, actor.id);
                        return;
                    }
                    FarmNetwork.getInstance().collectProduct(FarmScreen.farmId, actor.id);
                }
            }
        }
    }

    /**
     * Sets the new balance of currency 1, shows the money earned and empties harvest.
     */
    public static void showSellResult(final int n, final int n2) {
        GameMidlet.player.money[1] = n2;
        GameEngine.showMessage(new StringBuffer("Tiền bán nông sản: ").append(n).append("$").toString());
        FarmScreen.harvest.removeAllElements();
    }

    /**
     * Removes a sold animal, floats the change in currency 1 above it and clears the selection;
     * the balance is updated even when the animal is not found.
     */
    public static void removeAnimal(final int n, final int n2) {
        final Entity entity;
        if ((entity = Actor.find(FarmScreen.animals, n)) != null) {
            GameEngine.showFloatingNumber(n2 - GameMidlet.player.money[1], entity.x, entity.y - 30, 0xFFFFFFFF, 0xFFFFFFFF);
            GameConfig.selectedActor = null;
            FarmScreen.animals.removeElement(entity);
            GameConfig.actors.removeElement(entity);
        }
        GameMidlet.player.money[1] = n2;
    }

    public final void showConfirm(final byte b, final String s) {
        GameEngine.showConfirm(s, new ConfirmAction(this, b));
    }

    /**
     * Runs queued steal actions before dropping the queue, clears the four Actor.flags and the
     * right command, empties plots and sends request 25.
     */
    public final void resetFarm() {
        if (this.pendingActions != null) {
            for (int i = 0; i < this.pendingActions.size(); ++i) {
                ((Action)this.pendingActions.elementAt(i)).perform();
            }
        }
        for (int j = 0; j < 4; ++j) {
            Actor.flags[j] = false;
        }
        this.pendingActions = null;
        this.rightCommand = null;
        FarmScreen.plots.removeAllElements();
        ClientSender.getInstance().sendRequest(25, 0);
    }

    /**
     * Drops the sprites loaded by loadSprites so the next call reloads them; the constructor's
     * icons and the animal-kind sprites are kept.
     */
    public static void clearSprites() {
        FarmScreen.animalSprites = null;
        FarmScreen.cutSprite = null;
        FarmScreen.buyLandIcon = null;
        FarmScreen.vpSprite = null;
        FarmScreen.waterIcons = null;
        FarmScreen.wgSprite = null;
        FarmScreen.igsSprite = null;
    }

    /**
     * Dropping the queue first means queued steal actions are discarded rather than run by
     * resetFarm.
     */
    public final void resetState() {
        this.pendingActions = null;
        this.resetFarm();
    }

    @Override
    public final void show() {
        super.show();
    }

    /**
     * Builds the menu for the selected animal, which must not be null: feeding for kind 50 when
     * food 107 is held, showing food left after grains counted in feeds, then each held medicine
     * 104–106, then selling.
     */
    static void showAnimalMenu(FarmScreen screen) {
        Vector vector = new Vector();
        Actor actor;
        Item food;
        if ((actor = Actor.find(animals, GameConfig.selectedActor.id)).kind == 50 && (food = Item.find(consumables, 107)) != null) {
            vector.addElement(new FeedMenuEntry(screen, "Cho ăn(" + (food.count - feeds.size()) + ")", new FeedAction(screen)));
        }
        for (int i = 0; i < 3; i++) {
            int index = i;
            Item medicine;
            if ((medicine = Item.find(consumables, i + 104)) != null) {
                vector.addElement(new MedicineMenuEntry(screen, medicine.name + "(" + medicine.count + ")", new MedicineAction(screen, medicine), index));
            }
        }
        vector.addElement(new SellAnimalEntry(screen, "Bán", new SellAnimalAction(screen)));
        GameEngine.menu.showGrid(vector, GameEngine.screenWidth, GameEngine.screenHeight - 48 - (ScreenScale.scale - 1) * 24, GameConfig.tileSize * ScreenScale.scale, GameConfig.tileSize * ScreenScale.scale);
    }

    /**
     * Sends a planting request for the seed at index in seeds on the cursor plot; nothing changes
     * locally here.
     */
    static void plantSelectedSeed(FarmScreen screen, int index) {
        int plotIndex;
        if ((plotIndex = screen.findPlotIndex(cursorCell.x, cursorCell.y)) < plots.size()) {
            Item seed = (Item) seeds.elementAt(index);
            FarmNetwork.getInstance().plant(farmId, plotIndex, seed.id);
        }
    }

    static void startAction(FarmScreen screen, byte action) {
        screen.setAction(action);
    }

    /**
     * Tilling a plot with a growing crop (stage under 6) asks first, since it destroys the crop;
     * otherwise it goes ahead at once.
     */
    static void confirmTill(FarmScreen screen, Plot plot) {
        Action clearAction = new ClearPlotAction(screen);
        if (plot.cropId != -1 && plot.stage < 6) {
            GameEngine.showConfirm("Đang có cây trồng, bạn muốn phá không ?", clearAction);
            return;
        }
        clearAction.perform();
    }

    /**
     * All tabs except tab 3 first ask for a quantity and return until one is given. Prices come
     * from crop data for tab 0 and item data for tab 2; other tabs price at 0.
     */
    static void showShopPrice(FarmScreen screen, int index, int tab) {
        if (tab != 3 && !HudPanel.hasQuantity()) {
            HudPanel.askQuantity();
            return;
        }
        int quantity = HudPanel.getQuantity();
        int coinPrice = 0;
        int goldPrice = 0;
        if (tab == 0) {
            ItemDef crop;
            coinPrice = (crop = ItemData2.findCrop(index)).prices[0];
            goldPrice = crop.prices[1];
        } else if (tab == 2) {
            coinPrice = ItemData2.getItem(index).prices[0];
            goldPrice = ItemData2.getItem(index).prices[1];
        }
        GameEngine.showPriceDialog(coinPrice, goldPrice, new BuyCoinAction(screen, index, quantity, coinPrice), new BuyGoldAction(screen, index, quantity, goldPrice), null);
    }

    /**
     * Refuses to sell with an empty harvest; otherwise asks before selling.
     */
    static void confirmSellHarvest(FarmScreen screen, short id) {
        if (harvest.size() == 0) {
            GameEngine.showMessage("không có nông sản để bán.");
            return;
        }
        GameEngine.showConfirm("Bạn có muốn bán nông sản không ?", new SellHarvestAction(screen, id));
    }

    static Vector getSeeds() {
        return seeds;
    }

    static Vector getConsumables() {
        return consumables;
    }

    static {
        // Row 0 of actionFrames is five 0s then five 1s once filled below; rows 1–4 switch between
        // two frames halfway through each 10-tick cycle.
        FarmScreen.instance = null;
        FarmScreen.currentAction = -1;
        FarmScreen.messageTimer = 0;
        actionFrames = new byte[][] { new byte[10], { 2, 2, 2, 2, 2, 3, 3, 3, 3, 3 }, { 4, 4, 4, 4, 4, 5, 5, 5, 5, 5 }, { 6, 6, 6, 6, 6, 7, 7, 7, 7, 7 }, { 8, 8, 8, 8, 8, 9, 9, 9, 9, 9 } };
        FarmScreen.animalSizes = new byte[][] { { 13, 13 }, { 15, 14 }, { 19, 18 }, { 29, 22 }, { 32, 25 }, { 37, 28 }, { 22, 15 }, { 24, 18 }, { 29, 23 }, { 28, 23 } };
        FarmScreen.actionFrames[0][5] = 1;
        FarmScreen.actionFrames[0][6] = 1;
        FarmScreen.actionFrames[0][7] = 1;
        FarmScreen.actionFrames[0][8] = 1;
        FarmScreen.actionFrames[0][9] = 1;
    }
}
