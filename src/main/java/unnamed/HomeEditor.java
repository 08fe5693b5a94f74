/*
 * Runs the home room screen, where the player's own room or a friend's room is built from a flat
 * array of tile values, and lets the owner lay tiles and place, move, rotate or sell furniture
 * with a grid cursor. setupMap writes the shared GameConfig state (width, height, tiles, cells,
 * objects) that placement checks, footprint stamping and painting all read afterwards. The static
 * wallThreshold splits tile values into two classes that decide cell codes, where tiles may be
 * swapped and where kind 2 items may go. The editing flag switches update and paintOverlay between
 * normal world play and cursor-driven editing. Network replies arrive through onNetResult,
 * setItemTypes, saveTileMap and onDialogResult, which load the tile sheet, start tile placement or
 * restore the room.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;
import main.GameMidlet;

public final class HomeEditor
  extends BaseScreen
  implements Controller
{

    /**
     * Created lazily by getInstance and reused afterwards.
     */
    public static HomeEditor instance;

    /**
     * Id of the tile value or item entry being placed; -1 means nothing is pending, and both the
     * placement and painting paths check for it.
     */
    private int pendingItemId;
    /**
     * Tile placement sub-state read by paintOverlay: 0 highlights priced tiles at or above
     * wallThreshold, 1 highlights tiles below it, and -1 hides the name and price label.
     */
    private int subMode;
    private MenuItem buildCommand;
    private MenuItem doneCommand;
    MenuItem menuCommand;
    /**
     * Tile values below this count as one class and values at or above it as the other. Stays 0
     * until loadTileMap reads it from the stored record or saveTileMap receives it.
     */
    private static short wallThreshold = 0;
    private boolean dragging;
    private int cursorX;
    private int cursorY;
    /**
     * Items in the current room with pixel positions. The same objects are also added to
     * GameConfig.objects, so the two lists must be changed together.
     */
    private Vector placedItems;
    /**
     * -1 until the first enter call. Afterwards it picks the world and camera layout, because
     * setupMap passes 68 + mode and 70 + mode on, and showVisitors compares it with each friend's
     * area.
     */
    private byte mode;
    /**
     * Index into placedItems of the item that follows the cursor, or -1. cannotPlace skips this
     * index when checking for duplicates.
     */
    private int selectedIndex;
    private int roomId;
    /**
     * When true, update moves the cursor instead of the world and the player, and paintOverlay
     * draws the highlights.
     */
    private boolean editing;
    private ItemInfo[] itemTypes;
    private Cell selectedPoint;
    private Cell spawnPoint;
    private TileMap tileMap;
    private Image cursorImage;
    private int lastX;
    private int lastY;
    /**
     * Index 0 colours the inset cell outlines and index 1 colours the cursor outline, as picked by
     * drawCell's type argument.
     */
    private int[] highlightColors;
    /**
     * Copy of GameConfig.tiles taken when tile placement starts, so onDialogResult can put the
     * room back when the result id is 2.
     */
    short[] savedTiles;
    /**
     * Vertical offset of the hand cursor in pixels. It steps 0..5 once per paint and wraps back to
     * 0.
     */
    private int blinkFrame;

    public static HomeEditor getInstance() {
        if (instance == null) {
            instance = new HomeEditor();
        }
        return instance;
    }

    /**
     * Starts with nothing pending or selected and not editing, then builds the soft-key commands.
     * The screen opens with the menu command in the centre and the MenuScreen default command on
     * the left.
     */
    public HomeEditor() {
        this.pendingItemId = -1;
        this.dragging = false;
        this.mode = -1;
        this.subMode = -1;
        this.selectedIndex = -1;
        this.editing = false;
        this.lastX = -1;
        this.lastY = -1;
        this.highlightColors = new int[]{1688583, 14744065};
        this.blinkFrame = 0;
        this.buildCommand = new MenuItem("Đặt", new PlaceAction(this));
        this.doneCommand = new MenuItem("Xong", new DoneAction(this));
        this.menuCommand = new MenuItem("Menu", new MenuAction(this));
        this.centerCommand = this.menuCommand;
        this.leftCommand = MenuScreen.getInstance().defaultCommand;
        // The hand image can only be fetched while the effect pack is open, so getImage has to sit
        // between open and close.
        ResourceLoader.open("/effect.av");
        this.cursorImage = ResourceLoader.getImage("hand");
        ResourceLoader.close();
    }

    /**
     * Puts the player back into the character list, on the spawn point computed by setupMap, with
     * action 0. The camera is then centred on the spawn point in scaled screen pixels.
     */
    private void moveAvatarToSpawn() {
        GameConfig.addCharacter(GameMidlet.player);
        GameMidlet.player.x = this.spawnPoint.x;
        GameMidlet.player.y = this.spawnPoint.y;
        GameMidlet.player.action = 0;
        Camera.focusOn(this.spawnPoint.x * ScreenScale.scale, this.spawnPoint.y * ScreenScale.scale);
    }

    /**
     * The owner options are offered only when the room id equals the player's id, meaning the
     * player is in their own room. Exit is added in every case.
     */
    protected final void showMainMenu() {
        Vector menu = new Vector();
        if (this.roomId == GameMidlet.player.id) {
            menu.addElement(new MenuItem("Chỉnh sửa nhà", new EditHouseAction(this)));
            int avatarCount = 0;
            for (int k = 0; k < GameConfig.characters.size(); k++) {
                Entity v;
                if ((v = (Entity) GameConfig.characters.elementAt(k)) instanceof Avatar)
                    avatarCount++;
            }
            // The count includes the player's own Avatar, so kicking is offered only when at least
            // one other avatar is present.
            if (avatarCount > 1) {
                menu.addElement(new MenuItem("Đuổi..", new KickAction(this)));
            }
            menu.addElement(new MenuItem("Đặt mật khẩu", new SetPasswordAction(this)));
        }
        menu.addElement(new MenuItem("Thoát", new ExitAction(this)));
        GameEngine.menu.show(menu, 0);
    }

    /**
     * The arrange entry is shown only when the room already holds at least one placed item.
     */
    protected final void showBuildMenu() {
        Vector menu = new Vector();
        menu.addElement(new MenuItem("Mua đồ", new ShopAction(this)));
        menu.addElement(new MenuItem("lát gạch, sơn tường", new DecorateAction(this)));
        if (this.placedItems.size() > 0) {
            menu.addElement(new MenuItem("Chuyển, bán đồ", new ArrangeItemsAction(this)));
        }
        GameEngine.menu.show(menu, 2);
    }

    /**
     * The cursor starts on the cell under the player, found by integer division by 24: a player at
     * x 100 lands in column 4. The player is then taken out of the character list so only the
     * cursor is shown while editing.
     */
    private void enterEditMode() {
        Overlay.hide();
        this.cursorX = GameMidlet.player.x / 24;
        this.cursorY = GameMidlet.player.y / 24;
        GameConfig.removeCharacter(GameMidlet.player);
    }

    /**
     * Finds the first placed item whose cell, its pixel position divided by 24, matches the
     * cursor. If none does, a message is shown and no menu opens.
     */
    protected final void showItemMenu() {
        int index = -1;
        for (int k = 0; k < this.placedItems.size(); k++) {
            Entity item;
            if ((item = (PlacedItem) this.placedItems.elementAt(k)).x / 24 == this.cursorX && item.y / 24 == this.cursorY) {
                index = k;
                break;
            }
        }
        if (index == -1) {
            GameEngine.showMessage("Không có vật phẩm ở đây");
            return;
        }
        int indexCopy = index;
        PlacedItem item = (PlacedItem) this.placedItems.elementAt(index);
        Vector menu = new Vector();
        menu.addElement(new MenuItem("Di chuyển", new MoveItemAction(this, indexCopy, item)));
        menu.addElement(new MenuItem("Xoay", new RotateItemAction(this, item)));
        menu.addElement(new MenuItem("Bán", new SellItemAction(this, item)));
        GameEngine.menu.show(menu, 2);
        // Centres the menu horizontally over the cursor cell and places it above the cell. With
        // cursorX 5, cameraX 40 and menu width 80, x = 120 - 40 - 40 + 12 = 52.
        GameEngine.menu.setPosition(this.cursorX * 24 - Camera.cameraX - GameEngine.menu.width / 2 + 12, this.cursorY * 24 - Camera.cameraY - GameEngine.menu.height - 12);
    }

    /**
     * Lists every Avatar except the player. Each entry carries its own avatar so the chosen one
     * can be kicked.
     */
    protected final void showAvatarMenu() {
        Vector menu = new Vector();
        for (int k = 0; k < GameConfig.characters.size(); k++) {
            Entity character;
            if ((character = (Entity) GameConfig.characters.elementAt(k)) instanceof Avatar && ((Avatar) character).id != GameMidlet.player.id) {
                menu.addElement(new MenuItem(((Avatar) character).name, new KickAvatarAction(this, (Avatar) character)));
            }
        }
        GameEngine.menu.show(menu, 0);
    }

    public static void runMenuCommand() {
        MenuScreen.getInstance().defaultCommand.action.perform();
    }

    /**
     * Asks the server for the tile type list only once. The reply reaches setItemTypes, which
     * starts tile placement. When the list is already loaded this method does nothing.
     */
    protected final void requestItemTypes() {
        if (this.itemTypes == null) {
            Overlay.hide();
            Sender sender;
            (sender = NetClient.getSender()).request((byte) -43);
            sender.flush();
            GameEngine.showLoading();
        }
    }

    /**
     * Enters edit mode for tile laying. It snapshots the current tiles, swaps in the place, done
     * and select commands, and shows a grid of the purchasable tile types. itemTypes must already
     * be set.
     */
    private void beginTilePlacement() {
        this.enterEditMode();
        // An element-by-element copy, so later writes by placeItem into GameConfig.tiles do not
        // touch the snapshot.
        this.savedTiles = new short[GameConfig.tiles.length];
        for (int k = 0; k < GameConfig.tiles.length; k++) {
            this.savedTiles[k] = GameConfig.tiles[k];
        }
        this.dragging = false;
        this.leftCommand = this.buildCommand;
        this.rightCommand = this.doneCommand;
        this.centerCommand = new MenuItem("Chọn", new SelectTileAction(this));
        Vector menu = new Vector();
        for (int k = 0; k < this.itemTypes.length; k++) {
            int kCopy = k;
            // Only types with a normal or a premium price are listed. The menu item keeps the type
            // index k, not its position in the menu.
            if (this.itemTypes[k].price != -1 || this.itemTypes[k].premiumPrice != -1) {
                menu.addElement(new TileMenuItem(this, new StringBuffer(String.valueOf(this.itemTypes[k].name)).append("(").append(GameEngine.formatPrice(this.itemTypes[k].price, this.itemTypes[k].premiumPrice, true)).append(")").toString(), new ChooseTileAction(this, kCopy), kCopy));
            }
        }
        if (menu.size() > 0) {
            // The grid sits lower on larger scales. At scale 2 its top is screenHeight - 50 - 30 =
            // screenHeight - 80, with 54-pixel cells.
            GameEngine.menu.showGrid(menu, GameEngine.centerX, GameEngine.screenHeight - 50 - (ScreenScale.scale - 1) * 30, 27 * ScreenScale.scale, 27 * ScreenScale.scale);
        }
    }

    /**
     * Leaves any edit or drag state and restores the default command set. If the player was
     * removed for editing, the player is put back at the spawn point.
     */
    private void resetState() {
        this.selectedIndex = -1;
        this.pendingItemId = -1;
        this.editing = false;
        this.dragging = false;
        this.leftCommand = MenuScreen.getInstance().defaultCommand;
        this.centerCommand = this.menuCommand;
        this.rightCommand = null;
        if (GameConfig.findCharacter(GameMidlet.player.id) == null) {
            this.moveAvatarToSpawn();
        }
    }


    /**
     * Returns true, after showing a message, when the item may not go at the cursor. Items that
     * are not kind 2 need code 39 on the cursor cell and on every footprint cell, offset from the
     * cursor. Kind 2 items fail on a same-type item already in that cell. They also fail unless
     * the tile above the cursor is at or above wallThreshold and the cursor tile is below it.
     */
    private boolean cannotPlace(ItemData item) {
        if (item.kind != 2) {
            // Code 39 is the value setupMap gives cells whose tile is below wallThreshold, and
            // clearFootprint restores it.
            if (GameConfig.cells[this.cursorY * GameConfig.width + this.cursorX] != 39) {
                GameEngine.showMessage("Bạn không được đặt vật phẩm ở đây.");
                return true;
            }
            for (int k = 0; k < item.footprintCells.size(); k++) {
                Cell p;
                if (GameConfig.cells[(this.cursorY + (p = (Cell) item.footprintCells.elementAt(k)).y) * GameConfig.width + (this.cursorX + p.x)] != 39) {
                    GameEngine.showMessage("Bạn không được đặt vật phẩm ở đây.");
                    return true;
                }
            }
            return false;
        } else {
            String error = "";
            // The item at selectedIndex is the one being moved, so it is skipped and does not
            // block its own new spot.
            for (int k = 0; k < this.placedItems.size(); k++) {
                PlacedItem i;
                if (k != this.selectedIndex & (i = (PlacedItem) this.placedItems.elementAt(k)).itemId == item.typeId && this.cursorX == i.x / 24 && this.cursorY == i.y / 24) {
                    error = "Đã có vật phẩm";
                    break;
                }
            }
            if (!error.equals("")) {
                GameEngine.showMessage(error);
                return true;
            }
            if (item.kind == 2) {
                int index;
                // With wallThreshold 10, a tile above of 12 and a cursor tile of 3 pass. A tile
                // above of 5 fails.
                if ((GameConfig.tiles[(index = (this.cursorY - 1) * GameConfig.width + this.cursorX)] < wallThreshold || GameConfig.tiles[this.cursorY * GameConfig.width + this.cursorX] >= wallThreshold)) {
                    GameEngine.showMessage("Vật phẩm này phải đặt sát tường.");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Adds a newly placed item to both item lists, marks its footprint cells and re-sorts the
     * drawing order.
     */
    public final void addItem(PlacedItem item) {
        // Nudges y by one pixel for items that needsRaise picks out. This matches what setupMap
        // does for items already in the room.
        if (needsRaise(item)) {
            item.y++;
        }
        this.placedItems.addElement(item);
        GameConfig.objects.addElement(item);
        stampFootprint(item);
        // The objects list is kept sorted for painting, so every insert or move has to re-sort it.
        GameConfig.sortObjects(GameConfig.objects);
    }

    /**
     * Writes the pending tile value into the cursor cell of GameConfig.tiles. The write happens
     * only if the tile already there is a purchasable type and the new and old values sit on the
     * same side of wallThreshold. The cell is also recorded in lastX and lastY.
     */
    protected final void placeItem() {
        if (this.pendingItemId == -1) {
            return;
        }
        int index;
        if (this.itemTypes[GameConfig.tiles[index = this.cursorY * GameConfig.width + this.cursorX]].premiumPrice != -1 || this.itemTypes[GameConfig.tiles[index]].price != -1) {
            // With wallThreshold 10, a pending value of 4 over tile 3 passes both tests and is
            // written. A pending value of 12 over tile 3 fails the second test and shows the
            // message.
            if (this.pendingItemId >= wallThreshold || GameConfig.tiles[index] < wallThreshold) {
                if (this.pendingItemId < wallThreshold || GameConfig.tiles[index] >= wallThreshold) {
                    this.lastX = this.cursorX;
                    this.lastY = this.cursorY;
                    GameConfig.tiles[this.cursorY * GameConfig.width + this.cursorX] = (short) this.pendingItemId;
                    return;
                }
                GameEngine.showMessage("Bạn không được đặt vật phẩm ở đây.");
                return;
            }
            GameEngine.showMessage("Bạn không được đặt vật phẩm ở đây.");
            return;
        }
        GameEngine.showMessage("Bạn không được đặt vật phẩm ở đây.");
    }

    /**
     * When not editing, the world and the player advance. When editing, at most one key moves the
     * cursor one cell per frame, checked in the order 2, 4, 6, 8. A tap moves the cursor straight
     * to the tapped cell. Either way the player marker and any selected item are moved to follow.
     */
    public final void update() {
        if (!this.editing) {
            refresh();
            GameEngine.world.update();
            GameMidlet.player.update();
        } else {
            boolean flag = false;
            // The cursor steps only onto a neighbour for which isFree is false. The clamp below
            // then keeps it inside the grid.
            if (GameEngine.isKeyDown(2)) {
                if (!isFree(this.cursorX, this.cursorY - 1)) {
                    this.cursorY--;
                }
                if (this.cursorY < 0) {
                    this.cursorY = 0;
                }
                flag = true;
            } else if (GameEngine.isKeyDown(4)) {
                if (!isFree(this.cursorX - 1, this.cursorY)) {
                    this.cursorX--;
                }
                if (this.cursorX < 0) {
                    this.cursorX = 0;
                }
                flag = true;
                GameMidlet.player.direction = Alignment.LEFT;
            } else if (GameEngine.isKeyDown(6)) {
                if (!isFree(this.cursorX + 1, this.cursorY)) {
                    this.cursorX++;
                }
                if (this.cursorX >= GameConfig.width) {
                    this.cursorX = GameConfig.width - 1;
                }
                flag = true;
                GameMidlet.player.direction = Alignment.RIGHT;
            } else if (GameEngine.isKeyDown(8)) {
                if (!isFree(this.cursorX, this.cursorY + 1)) {
                    this.cursorY++;
                }
                if (this.cursorY >= GameConfig.height) {
                    this.cursorY = GameConfig.height - 1;
                }
                flag = true;
            }
            // The tap point is converted to a cell by adding the camera offset and dividing by the
            // scaled tile size. With tileSize 24, scale 2, cameraX 100 and pointerX 50, the column
            // is 150 / 48 = 3.
            if (GameEngine.pointerClicked) {
                int tmpX = (Camera.cameraX + GameEngine.pointerX) / (GameConfig.tileSize * ScreenScale.scale);
                int tmpY = (Camera.cameraY + GameEngine.pointerY) / (GameConfig.tileSize * ScreenScale.scale);
                // tapping the cell under the cursor again runs the left command
                if (tmpX == this.cursorX && tmpY == this.cursorY && this.leftCommand != null) {
                    this.leftCommand.action.perform();
                }
                this.cursorX = tmpX;
                this.cursorY = tmpY;
                flag = true;
                // The tap is consumed here so the same tap is not handled again on the next frame.
                GameEngine.pointerClicked = false;
            }
            // The player marker goes to the middle of the cursor cell (cell 3 gives pixel 84),
            // while the selected item is set to the cell's top-left corner (pixel 72).
            if (flag) {
                GameMidlet.player.x = this.cursorX * 24 + 12;
                GameMidlet.player.y = this.cursorY * 24 + 12;
                if (this.selectedIndex != -1 && this.placedItems.size() > 0) {
                    Entity item;
                    (item = (PlacedItem) this.placedItems.elementAt(this.selectedIndex)).x = this.cursorX * 24;
                    item.y = this.cursorY * 24;
                    GameConfig.sortObjects(GameConfig.objects);
                }
            }
        }
        super.update();
    }

    /**
     * Also true for tile value -1 and for the tile value two below tileSet.tileCount.
     */
    private static boolean isFree(int x, int y) {
        // outside the room counts as free, so the cursor stays on its edge
        return x < 0 || y < 0 || x >= GameConfig.width || y >= GameConfig.height || GameConfig.tiles[y * GameConfig.width + x] == GameConfig.tileSet.tileCount - 2 || GameConfig.tiles[y * GameConfig.width + x] == -1;
    }

    /**
     * Once the screen is idle, with no edit, no drag and no right command of its own, it takes
     * over the exit command whenever MenuScreen has a right command.
     */
    public final void refresh() {
        MenuScreen.getInstance().refresh();
        if (!this.editing && !this.dragging && this.rightCommand == null && MenuScreen.getInstance().rightCommand != null) {
            this.rightCommand = GameConfig.exitCommand;
        }
    }

    /**
     * The world and the edit overlay are drawn first so that the base screen's commands and menus
     * paint on top of them.
     */
    public final void paint(Graphics g) {
        paintOverlay(g);
        super.paint(g);
    }

    /**
     * Layer order is world, then cell highlights and the cursor outline, then the world
     * foreground, then the dragged item, the hand cursor and the price label. Highlights are drawn
     * only while editing with no menu open.
     */
    public final void paintOverlay(Graphics g) {
        GameEngine.world.paint(g);
        if (editing && !GameEngine.menu.visible) {
            if (!this.dragging && this.selectedIndex == -1) {
                if (this.pendingItemId != -1) {
                    // Tile mode: every cell that matches the current subMode is outlined so the
                    // player can see where the pending tile may go.
                    for (int i = 0; i < GameConfig.cells.length; i++) {
                        if (this.subMode == 0 && GameConfig.tiles[i] >= wallThreshold && GameConfig.tiles[i] < this.itemTypes.length && (this.itemTypes[GameConfig.tiles[i]].premiumPrice != -1 || this.itemTypes[GameConfig.tiles[i]].price != -1) || this.subMode == 1 && GameConfig.tiles[i] < wallThreshold) {
                            // Highlights are inset outlines of 20 drawn 2 pixels into each
                            // 24-pixel cell. For index 7 in a room 5 wide, that is column 2, row
                            // 1, and the outline starts at (50, 26).
                            this.drawCell(g, 2 + i % GameConfig.width * 24, 2 + i / GameConfig.width * 24, 0, 20);
                        }
                    }
                    // Previews the pending tile at the cursor in scaled pixels, before placeItem
                    // commits it.
                    GameConfig.tileSet.drawTile(this.pendingItemId, this.cursorX * 24 * ScreenScale.scale, this.cursorY * 24 * ScreenScale.scale, 0, 0, g);
                }
            } else if (this.pendingItemId != -1) {
                ItemData itemData;
                // Item mode: kind 2 items mark cells that are below wallThreshold with the tile
                // above at or above it. Other items mark every cell with code 39 except the
                // cursor's own cell.
                if ((itemData = (ItemData) ImageBank.items.elementAt(this.pendingItemId)).kind == 2) {
                    for (int i = 0; i < GameConfig.tiles.length; i++) {
                        if (i > 0 && GameConfig.tiles[i] < wallThreshold && GameConfig.tiles[i - GameConfig.width] >= wallThreshold) {
                            this.drawCell(g, 2 + i % GameConfig.width * 24, 2 + i / GameConfig.width * 24, 0, 20);
                        }
                    }
                } else {
                    for (int i = 0; i < GameConfig.cells.length; i++) {
                        if (GameConfig.cells[i] == 39 && (i % GameConfig.width != this.cursorX || i / GameConfig.width != this.cursorY)) {
                            this.drawCell(g, 2 + i % GameConfig.width * 24, 2 + i / GameConfig.width * 24, 0, 20);
                        }
                    }
                }
            }
            // The cursor outline covers the whole 24-pixel cell, using colour index 1.
            this.drawCell(g, this.cursorX * 24, this.cursorY * 24, 1, 24);
        }
        GameEngine.world.paintForeground(g);
        if (this.editing) {
            if (this.dragging && this.pendingItemId != -1) {
                ItemData itemData = (ItemData) ImageBank.items.elementAt(this.pendingItemId);
                FrameData frameData;
                (frameData = ImageBank.frames[itemData.frameIndex]).draw(g, (this.cursorX * 24 + itemData.posX) * ScreenScale.scale, (this.cursorY * 24 + itemData.posY) * ScreenScale.scale, 0);
            }
            if (!GameEngine.menu.visible) {
                // Anchor 33 is Graphics.HCENTER | Graphics.BOTTOM, so the hand stands centred on
                // the cell and bobs with blinkFrame.
                g.drawImage(this.cursorImage, (this.cursorX * 24 + 12) * ScreenScale.scale, (this.cursorY * 24 + this.blinkFrame) * ScreenScale.scale, 33);
            }
            if (this.subMode != -1) {
                GameEngine.boldFont.drawString(g, new StringBuffer(String.valueOf(this.itemTypes[this.pendingItemId].name)).append("(").append(GameEngine.formatPrice(this.itemTypes[this.pendingItemId].price, this.itemTypes[this.pendingItemId].premiumPrice, true)).append(")").toString(), (this.cursorX * 24 + 12) * ScreenScale.scale, (this.cursorY * 24 - 40) * ScreenScale.scale, 2);
            }
            this.blinkFrame++;
            if (this.blinkFrame > 5) {
                this.blinkFrame = 0;
            }
        }
    }

    /**
     * Outlines a square of dim pixels at world pixel (cx, cy), scaled to screen pixels. drawRect
     * adds one pixel, which is why dim - 1 is passed.
     */
    private void drawCell(Graphics g, int cx, int cy, int type, int dim) {
        g.setColor(this.highlightColors[type]);
        g.drawRect(cx * ScreenScale.scale, cy * ScreenScale.scale, (dim - 1) * ScreenScale.scale, (dim - 1) * ScreenScale.scale);
    }

    /**
     * Both branches load the player's own room with empty item and avatar lists. When a mode was
     * already set, open dialogs are closed first.
     */
    public final void enter(byte newMode, short[] tiles, byte roomWidth) {
        if (this.mode == -1) {
            this.mode = newMode;
            this.setupMap(this.mode, GameMidlet.player.id, tiles, roomWidth, new Vector(), new Vector());
        } else {
            Dialogs.closeAll();
            this.mode = newMode;
            this.setupMap(this.mode, GameMidlet.player.id, tiles, roomWidth, new Vector(), new Vector());
        }
    }

    /**
     * Builds the room: it sets the grid size from the tile array, maps each tile to a cell code
     * (39 below wallThreshold, 48 otherwise), finds the door and spawn point, adds visitors, and
     * positions and stamps the items. this.tileMap must already hold its image, because both the
     * door test and the TileSet use it.
     */
    public final void setupMap(byte newMode, int newRoomId, short[] tiles, byte roomWidth, Vector placedItems, Vector avatars) {
        this.mode = newMode;
        this.roomId = newRoomId;
        this.placedItems = placedItems;
        // Height comes from integer division. A 60-tile array with width 10 gives 6 rows.
        GameConfig.width = roomWidth;
        GameConfig.height = tiles.length / roomWidth;
        GameConfig.tiles = tiles;
        GameEngine.world.load(68 + this.mode);
        GameConfig.selectedId = -1;
        int doorX = -1;
        int doorCells = 0;
        for (int col = 0; col < roomWidth; col++) {
            for (int row = 0; row < GameConfig.height; row++) {
                if (GameConfig.tiles[row * roomWidth + col] < wallThreshold) {
                    GameConfig.cells[row * roomWidth + col] = 39;
                } else {
                    GameConfig.cells[row * roomWidth + col] = 48;
                }
            }
            // bottom-row tiles using the last tile of the sheet mark the doorway
            if (GameConfig.tiles[(GameConfig.height - 1) * roomWidth + col] == this.tileMap.image.getHeight() / (24 * ScreenScale.scale) - 1) {
                GameConfig.tiles[(GameConfig.height - 1) * roomWidth + col] = GameConfig.tiles[(GameConfig.height - 2) * roomWidth + col];
                GameConfig.cells[(GameConfig.height - 1) * roomWidth + col] = 21;
                doorCells++;
                if (doorX == -1) {
                    doorX = col * 24;
                }
            }
        }
        // Spawn x is the middle of the door span, and y is 30 pixels above the bottom edge. Door
        // columns 3 and 4 give doorX 72 and doorCells 2, so x = 72 + 24 = 96. With no door column,
        // x is -1.
        this.spawnPoint = new Cell(doorX + doorCells * 24 / 2, GameConfig.height * 24 - 30);
        GameMidlet.player.x = this.spawnPoint.x;
        GameMidlet.player.y = this.spawnPoint.y;
        Avatar s;
        // If the player is already in the character list, the copy there is moved and refreshed
        // too.
        if ((s = GameConfig.findCharacter(GameMidlet.player.id)) != null) {
            s.setPosition(GameMidlet.player.x, GameMidlet.player.y);
            s.refresh();
        }
        Camera.recalculateBounds(70 + this.mode);
        GameConfig.tileSet = new TileSet(this.tileMap.image, 24 * ScreenScale.scale, 24 * ScreenScale.scale);
        // Each visitor keeps its starting position. The player's own entry is skipped so it is not
        // added a second time.
        for (int k = 0; k < avatars.size(); k++) {
            Avatar acc;
            (acc = (Avatar) avatars.elementAt(k)).startX = acc.x;
            acc.startY = acc.y;
            if (acc.id != GameMidlet.player.id) {
                GameConfig.addCharacter(acc);
            }
        }
        int lastX = 0;
        int lastY = 0;
        for (int k = 0; k < this.placedItems.size(); k++) {
            PlacedItem i;
            // An item at pixel (0, 0) is treated as not yet placed. It goes to the first cell with
            // code 39, its footprint is stamped, and the new cell is sent to the server.
            if ((i = (PlacedItem) this.placedItems.elementAt(k)).x == 0 && i.y == 0) {
                boolean found = false;
                int x = 0;
                while (x < GameConfig.tiles.length) {
                    if (GameConfig.cells[x] != 39) {
                        x++;
                        continue;
                    }
                    i.x = x % GameConfig.width * 24;
                    i.y = x / GameConfig.width * 24;
                    lastX = i.x;
                    lastY = i.y;
                    found = true;
                    stampFootprint(i);
                    NetClient.getSender().sendItemPosition(i.itemId, 0, 0, i.x / 24, i.y / 24, i.rotation);
                    break;
                }
                // When no code 39 cell is left, the item shares the spot of the last item placed
                // this way, or (0, 0) if none was, and that spot is reported.
                if (!found) {
                    i.x = lastX;
                    i.y = lastY;
                    NetClient.getSender().sendItemPosition(i.itemId, 0, 0, i.x / 24, i.y / 24, i.rotation);
                }
            }
            if (needsRaise(i)) {
                i.y++;
            }
        }
        MenuScreen.getInstance().reset();
        // All items are added to the objects list and stamped only after their positions are
        // final, then sorted once.
        Vector v = this.placedItems;
        for (int k = 0; k < v.size(); k++) {
            PlacedItem item = (PlacedItem) v.elementAt(k);
            GameConfig.objects.addElement(item);
            stampFootprint(item);
        }
        GameConfig.sortObjects(GameConfig.objects);
        show();
        GameEngine.hideLoading();
    }

    /**
     * True for an item that is not kind 2 when its tile is below wallThreshold and the tile in the
     * row above is at or above it.
     */
    private static boolean needsRaise(PlacedItem item) {
        if (ImageBank.getItem((int) item.itemId).kind != 2) {
            int index = (item.y / 24 - 1) * GameConfig.width + item.x / 24;
            if (GameConfig.tiles[index] >= wallThreshold && GameConfig.tiles[item.y / 24 * GameConfig.width + item.x / 24] < wallThreshold) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the stored tile sheet record: a short version, a short wallThreshold, then image bytes
     * up to the end of the stream. Returns null when there is no record.
     */
    private TileMap loadTileMap() {
        DataInputStream inp;
        if ((inp = ImageBank.openRecord("avatarTileMap")) == null) {
            return null;
        }
        this.tileMap = new TileMap();
        try {
            this.tileMap.version = inp.readShort();
            wallThreshold = inp.readShort();
            // available() is used as the length of the remaining image bytes.
            byte[] tmp = new byte[inp.available()];
            inp.read(tmp);
            this.tileMap.image = RandomUtil.createImage(tmp);
            inp.close();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.tileMap = null; // a corrupt record: the sheet is fetched again
        }
        return this.tileMap;
    }

    /**
     * Stores a freshly received tile sheet with the same layout loadTileMap reads: version,
     * threshold, then the image bytes. this.tileMap must exist, which onNetResult ensures before
     * it requests the sheet.
     */
    public final void saveTileMap(byte[] data, int threshold) {
        wallThreshold = (short) threshold;
        this.tileMap.image = RandomUtil.createImage(data);
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(buffer);
        try {
            out.writeShort(this.tileMap.version);
            out.writeShort(threshold);
            out.write(data);
            RandomUtil.saveRecord("avatarTileMap", buffer.toByteArray());
            out.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // A request that was held back while the sheet loaded is sent now. Otherwise the loading
        // screen is closed.
        if (MenuScreen.pendingRequest != -1) {
            NetClient.getSender().request(MenuScreen.pendingRequest);
            MenuScreen.pendingRequest = -1;
        } else {
            GameEngine.hideLoading();
        }
    }

    /**
     * Id 0 asks a yes/no question. Any other id shows the message, ends tile placement and puts
     * the player back at the spawn point. Id 2 also restores the tiles saved when placement began.
     */
    public final void onDialogResult(short id, String str) {
        GameEngine.hideLoading();
        if (id == 0) {
            Vector nav = new Vector();
            nav.addElement(new MenuItem("Có", new ConfirmYesAction(this)));
            nav.addElement(new MenuItem("Không", new ConfirmNoAction(this)));
            GameEngine.showOptionDialog(str, nav);
        } else {
            GameEngine.showMessage(str);
            if (id == 2) {
                GameConfig.tiles = this.savedTiles;
            }
            this.savedTiles = null;
            Dialogs.closeAll();
            GameMidlet.player.x = this.spawnPoint.x;
            GameMidlet.player.y = this.spawnPoint.y;
            this.leftCommand = MenuScreen.getInstance().defaultCommand;
            Camera.recalculateBounds(70 + this.mode);
        }
    }

    /**
     * Reply to requestItemTypes: it stores the list and opens the tile placement grid straight
     * away.
     */
    public final void setItemTypes(ItemInfo[] itemTypes) {
        this.itemTypes = itemTypes;
        this.beginTilePlacement();
        GameEngine.hideLoading();
    }

    /**
     * Counts items on the same cell, including the item itself. With one item there, its footprint
     * cells are reset to 39. With two, the cells stay marked for the other one.
     */
    private void clearFootprint(PlacedItem item) {
        int count = 0;
        for (int k = 0; k < this.placedItems.size(); k++) {
            Entity i;
            if ((i = (PlacedItem) this.placedItems.elementAt(k)).x / 24 == item.x / 24 && i.y / 24 == item.y / 24) {
                count++;
            }
        }
        // only free the cells when no other item shares this spot
        if (count == 1) {
            ItemData data = ImageBank.getItem((int) item.itemId);
            for (int k = 0; k < data.footprintCells.size(); k++) {
                Cell p = (Cell) data.footprintCells.elementAt(k);
                GameConfig.cells[(item.y / 24 + p.y) * GameConfig.width + (item.x / 24 + p.x)] = 39;
            }
        }
    }

    /**
     * The argument's x and y are cell indexes, while list entries hold pixels and are divided by
     * 24 before comparing. The matched entry is removed from both lists after its footprint is
     * cleared.
     */
    public final void removeItem(PlacedItem item) {
        PlacedItem itemToRemove = null;
        for (int k = 0; k < this.placedItems.size(); k++) {
            PlacedItem i;
            if ((i = (PlacedItem) this.placedItems.elementAt(k)).x / 24 == item.x && i.y / 24 == item.y && i.itemId == item.itemId) {
                itemToRemove = i;
                break;
            }
        }
        GameConfig.objects.removeElement(itemToRemove);
        this.clearFootprint(itemToRemove);
        this.placedItems.removeElement(itemToRemove);
        Dialogs.closeAll();
        GameEngine.hideLoading();
    }

    /**
     * Marks each footprint cell, offset from the item's cell, with a code chosen by footprintType:
     * 1 gives 38, 2 gives 67 and any other value gives 48.
     */
    public static void stampFootprint(PlacedItem item) {
        ItemData data = ImageBank.getItem((int) item.itemId);
        int stamp = data.footprintType == 1 ? 38 : (data.footprintType == 2 ? 67 : 48);
        for (int k = 0; k < data.footprintCells.size(); k++) {
            Cell p = (Cell) data.footprintCells.elementAt(k);
            GameConfig.cells[(item.y / 24 + p.y) * GameConfig.width + (item.x / 24 + p.x)] = (byte) stamp;
        }
    }

    /**
     * Type 0 enters an area. It makes sure the tile sheet is ready, then sends any held request or
     * finishes loading. Other types copy the area of each pending avatar onto the matching friend
     * and then list the visitors.
     */
    public final void onNetResult(int type, int id, short tileMapId, Vector pending) {
        if (type == 0) {
            GameMidlet.player.area = (byte) id;
            MenuScreen.getInstance().show();
            boolean ready;
            if (this.tileMap == null) {
                this.loadTileMap();
                // The stored sheet is used only when its version equals the one the server sent.
                // Otherwise a new sheet is requested and saveTileMap completes the load.
                if (this.tileMap != null && tileMapId == this.tileMap.version) {
                    ready = true;
                } else {
                    // When no record could be read, a placeholder with the server's version is
                    // created so saveTileMap has an object to fill in and write.
                    if (this.tileMap == null) {
                        this.tileMap = new TileMap();
                        this.tileMap.version = tileMapId;
                    }
                    Sender sender;
                    (sender = NetClient.getSender()).request((byte) -73);
                    sender.flush();
                    ready = false;
                }
            } else {
                ready = true;
            }
            if (ready) {
                if (MenuScreen.pendingRequest != -1) {
                    NetClient.getSender().request(MenuScreen.pendingRequest);
                    MenuScreen.pendingRequest = -1;
                    return;
                }
                GameEngine.loadState = 1;
                GameEngine.hideLoading();
                return;
            }
            GameEngine.loadState = 1;
            return;
        }
        for (int k = 0; k < pending.size(); k++) {
            Avatar avatar;
            Avatar friend = FriendList.findFriend((avatar = (Avatar) pending.elementAt(k)).id);
            if (avatar != null && friend != null) {
                friend.area = avatar.area;
            }
        }
        GameEngine.hideLoading();
        showVisitors();
    }

    /**
     * KeyHandler sees the key before the base screen does.
     */
    public final void handleKey(int key) {
        KeyHandler.getInstance().handleKey(key, this);
        super.handleKey(key);
    }

    /**
     * Text that is blank after trimming is not sent.
     */
    public final void onChat(String text) {
        if (!text.trim().equals("")) {
            Messenger.getInstance().sendChat(text);
        }
    }

    /**
     * Loads the friend list, or refreshes it when flagged, and waits for the reply. Once the list
     * is current, it shows the friends whose area equals mode, or a message when there are none.
     */
    public final void showVisitors() {
        if (FriendList.friends == null) {
            GameEngine.showLoading();
            Contacts.getInstance().requestFriends();
            FriendList.state = 2;
        } else {
            if (FriendList.needsRefresh) {
                FriendList.needsRefresh = false;
                GameEngine.showLoading();
                NetClient.getSender().requestList(1);
                return;
            }
            Vector avatars = new Vector();
            for (int k = 0; k < FriendList.friends.size(); k++) {
                Avatar acc;
                if ((acc = (Avatar) FriendList.friends.elementAt(k)).area == this.mode) {
                    avatars.addElement(acc);
                }
            }
            if (avatars.size() == 0) {
                // If the friend list screen is open, its parent screen is shown again before the
                // message.
                if (GameEngine.currentScreen == FriendList.getInstance()) {
                    FriendList.getInstance().parent.show();
                }
                GameEngine.showMessage("Bạn không có bạn trong khu này.");
            } else {
                FriendList.getInstance().show();
                FriendList.visibleFriends = avatars;
                FriendList.getInstance().leftCommand = new MenuItem("Chọn", new SelectFriendAction(this));
            }
        }
    }

    /**
     * Stores the room choice in mode. A player who is in another area is sent straight to the
     * visitor list. Otherwise the player chooses between going home and visiting a friend.
     */
    public final void selectRoom(int roomId) {
        this.mode = (byte) roomId;
        if (GameMidlet.player.area != roomId && GameMidlet.player.area != -1) {
            this.showVisitors();
        } else {
            Vector menu = new Vector();
            menu.addElement(new MenuItem("Về nhà", new GoHomeAction(this)));
            menu.addElement(new MenuItem("Vào nhà bạn bè", new VisitFriendAction(this)));
            GameEngine.menu.show(menu, 2);
        }
    }

    /**
     * Clears the selected id after the leave command is sent.
     */
    public static void requestLeave() {
        Messenger.getInstance().sendCommand(21, 0);
        GameConfig.selectedId = -1;
    }

    /**
     * Package-level static accessors from here on expose private fields and methods to other
     * classes in this package.
     */
    static void setPendingItemId(HomeEditor homeEditor, int i) {
        homeEditor.pendingItemId = i;
    }

    static void setSubMode(HomeEditor homeEditor, int i) {
        homeEditor.subMode = i;
    }

    static void setLastX(HomeEditor homeEditor, int i) {
        homeEditor.lastX = i;
    }


    static void setLastY(HomeEditor homeEditor, int i) {
        homeEditor.lastY = i;
    }

    static void applySpawn(HomeEditor homeEditor) {
        homeEditor.moveAvatarToSpawn();
    }

    static void setEditing(HomeEditor homeEditor, boolean bool) {
        homeEditor.editing = bool;
    }

    static void resetEditor(HomeEditor homeEditor) {
        homeEditor.resetState();
    }

    /**
     * Builds one menu entry per distinct name prefix before ":", for items whose kind is not 0.
     * Names without a colon are skipped.
     */
    static void showItemGroups(HomeEditor homeEditor) {
        Vector menu = new Vector();
        for (int i = 0; i < ImageBank.items.size(); i++) {
            ItemData item = (ItemData) ImageBank.items.elementAt(i);
            if (item.kind != 0) {
                int indexOf = item.name.indexOf(":");
                if (indexOf != -1) {
                    boolean exists = false;
                    String substring = item.name.substring(0, indexOf);
                    for (int i2 = 0; i2 < menu.size(); i2++) {
                        if (((MenuItem) menu.elementAt(i2)).label.equals(substring)) {
                            exists = true;
                        }
                    }
                    if (!exists || menu.size() == 0) {
                        menu.addElement(new MenuItem(substring, new ItemGroupAction(homeEditor, substring)));
                    }
                }
            }
        }
        GameEngine.menu.show(menu, 2);
    }

    static ItemInfo[] getItemTypes(HomeEditor homeEditor) {
        return homeEditor.itemTypes;
    }

    static void restartPlacement(HomeEditor homeEditor) {
        homeEditor.beginTilePlacement();
    }

    /**
     * Switches to item edit mode: select and done commands, no centre command, and a cursor on the
     * player's cell. The player is removed from the character list.
     */
    static void openEditMenu(HomeEditor homeEditor) {
        homeEditor.leftCommand = new MenuItem("Chọn", new EditSelectAction(homeEditor));
        homeEditor.rightCommand = new MenuItem("Xong", new EditDoneAction(homeEditor));
        homeEditor.centerCommand = null;
        homeEditor.editing = true;
        homeEditor.cursorX = GameMidlet.player.x / 24;
        homeEditor.cursorY = GameMidlet.player.y / 24;
        GameConfig.removeCharacter(GameMidlet.player);
    }

    static void setSelectedIndex(HomeEditor homeEditor, int i) {
        homeEditor.selectedIndex = i;
    }

    static void clearItemCells(HomeEditor homeEditor, PlacedItem placedItem) {
        homeEditor.clearFootprint(placedItem);
    }

    static int getCursorX(HomeEditor homeEditor) {
        return homeEditor.cursorX;
    }

    static int getCursorY(HomeEditor homeEditor) {
        return homeEditor.cursorY;
    }

    static void setSelectedPoint(HomeEditor homeEditor, Cell cell) {
        homeEditor.selectedPoint = cell;
    }

    static boolean cannotPlaceType(HomeEditor homeEditor, ItemData itemData) {
        return homeEditor.cannotPlace(itemData);
    }

    static Cell getSelectedPoint(HomeEditor homeEditor) {
        return homeEditor.selectedPoint;
    }

    static void setDragging(HomeEditor homeEditor, boolean bool) {
        homeEditor.dragging = bool;
    }

    static boolean canRaise(HomeEditor homeEditor, PlacedItem placedItem) {
        return needsRaise(placedItem);
    }

    static int getLastX(HomeEditor homeEditor) {
        return homeEditor.lastX;
    }

    static void setCursorX(HomeEditor homeEditor, int i) {
        homeEditor.cursorX = i;
    }

    static int getLastY(HomeEditor homeEditor) {
        return homeEditor.lastY;
    }

    static void setCursorY(HomeEditor homeEditor, int i) {
        homeEditor.cursorY = i;
    }

    static int getPendingItemId(HomeEditor homeEditor) {
        return homeEditor.pendingItemId;
    }

    static short getWallThreshold() {
        return wallThreshold;
    }

    /**
     * Lists items whose kind is not 0 and whose name contains the query as a grid of shop cells.
     * The cell width and height grow to fit the largest frame, name and price.
     */
    static void showSearchResults(HomeEditor homeEditor, String query) {
        homeEditor.resetState();
        Vector menu = new Vector();
        int w = 0;
        int h = 2 * 15;
        for (int k = 0; k < ImageBank.items.size(); k++) {
            ItemData item;
            int idx = (item = (ItemData) ImageBank.items.elementAt(k)).name.indexOf(query);
            if (item.kind != 0 && idx != -1) {
                // The label is the part after the first ":". A name "A:B" gives "B", and a name
                // with no colon keeps its full text because indexOf returns -1.
                String s = item.name.substring(item.name.indexOf(":") + 1);
                String pl = GameEngine.formatPrice(item.price, item.premiumPrice, true);
                FrameData frame;
                // Frames add a 40-pixel margin and text adds 2. The height starts at 30.
                if ((frame = ImageBank.frames[item.frameIndex]).width * ScreenScale.scale > w) {
                    w = frame.width * ScreenScale.scale + 40;
                }
                if (frame.height * ScreenScale.scale > h) {
                    h = frame.height * ScreenScale.scale + 40;
                }
                if (GameEngine.boldFont.getWidth(s) > w) {
                    w = GameEngine.boldFont.getWidth(s) + 2;
                }
                if (GameEngine.smallFont.getWidth(pl) > w) {
                    w = GameEngine.smallFont.getWidth(pl) + 2;
                }
                menu.addElement(new ShopMenuItem(homeEditor, "", new ChooseShopItemAction(homeEditor, k, query), frame, pl, s));
            }
        }

        if (menu.size() > 0) {
            GameEngine.menu.showGrid(menu, GameEngine.centerX, GameEngine.screenHeight - h - 25, w, h);
            ListPopup.closeListener = new ShopCloseListener(homeEditor);
        }
    }

    static void enterEdit(HomeEditor homeEditor) {
        homeEditor.enterEditMode();
    }

    /**
     * The price dialog opens only after cannotPlace accepts the cursor cell for this item.
     */
    static void onItemChosen(HomeEditor homeEditor, int itemIndex, String group) {
        ItemData itemData = (ItemData) ImageBank.items.elementAt(itemIndex);
        if (!homeEditor.cannotPlace(itemData)) {
            GameEngine.showPriceDialog(itemData.price, itemData.premiumPrice, new BuyAction(homeEditor, itemData, group), new PremiumBuyAction(homeEditor, itemData, group), new CancelBuyAction(homeEditor));
        }
    }
}
