/*
 * Runs the item shop. Over the live world it shows a panel with a horizontally scrolling strip of
 * items, slot filters that step up and down, and a preview avatar wearing the highlighted item.
 * enterShop() copies the player's parts into the preview, collects items for the current shop type
 * and filter, sizes the panel and shows the screen. handleInput() and update() then move the
 * selection and ease the strip toward it, while syncSelected() dresses the preview. buyItem()
 * checks ownership and level before a price dialog, and onBought() applies the server's result to
 * both the player and the preview.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import main.GameEngine;
import main.GameMidlet;

public final class ShopScreen extends BaseScreen
{

    public Vector items;

    private static ShopScreen instance;

    private BaseScreen previousScreen;

    private int shopType;

    private int spacing;

    private boolean dirty;

    /**
     * Preview avatar built from new parts that copy the player's item ids, so changing it does not
     * alter the player's parts.
     */
    private Avatar shopBag;

    private String selectedName;

    private int itemWidth;

    private int filter;

    /**
     * Holds the slot of the last previewed item rather than an item id; -1 before any preview.
     */
    private int selectedItemId;

    private int selectedIndex;

    /**
     * Item given to selectItem(), which cancelPurchase() reports back.
     */
    private int pendingItemId;

    private int viewWidth;

    /**
     * Eased scroll state shared as statics. currentScroll moves toward targetScroll, and
     * scrollVelocity keeps the leftover sixteenths between ticks.
     */
    private static int scrollVelocity;

    private static int scrollDelta;

    private static Image arrowImage;

    private static int currentScroll;

    private static int targetScroll;

    private int panelX;

    private int panelY;

    private int scrollX;

    private int scrollY;

    /**
     * Short nudges of the filter arrows (X) and the scroll arrows (Y) after a press; update()
     * brings each back toward 0 by one per tick.
     */
    private int pressOffsetX;

    private int pressOffsetY;

    /**
     * Marquee offset for long item names; nameScrollDir -1 moves the text right and 1 moves it
     * left.
     */
    private int nameOffset;

    private int nameScrollDir;

    private int panelWidth;

    private int panelHeight;

    /**
     * True while the shop panel is shown; while false, the world and the player get input instead.
     */
    boolean open;

    public final void selectItem(int pendingItemId)
    {
        this.pendingItemId = pendingItemId;
        // World ids are offset by the shop type, so shop type 2 loads world 59.
        GameEngine.world.load(57 + shopType);
        GameMidlet.player.setAction(4);
        centerCommand = MenuScreen.getInstance().backCommand;
        GameEngine.resetInput();
    }

    public static ShopScreen getInstance()
    {
        if(instance == null)
            instance = new ShopScreen();
        return instance;
    }

    public ShopScreen()
    {
        shopType = 0;
        spacing = 30;
        selectedItemId = -1;
        filter = 10;
        selectedName = "";
        nameOffset = 0;
        nameScrollDir = -1;
        pendingItemId = -1;
        open = false;
        new MenuItem("Đóng", new ShopCloseAction(this));
        itemWidth = 40 * ScreenScale.scale;
    }

    protected final void clearButtons()
    {
        centerCommand = MenuScreen.getInstance().backCommand;
        rightCommand = null;
        leftCommand = null;
    }

    public final void setupShop(int type, Avatar avatar)
    {
        selectedItemId = -1;
        shopType = type;
        items = new Vector();
        // Shop types 3 and 8 force filter -1, which the filter test in collectItems() treats as
        // keeping every slot.
        if(shopType == 3 || shopType == 8)
            filter = -1;
        collectItems(shopType, avatar);
        viewWidth = Camera.cameraY;
        dirty = false;
        scrollX = 0;
        scrollY = 0;
    }

    public final void collectItems(int type, Avatar avatar)
    {
        for(int i = 0; i < ImageBank.shopItems.length; i++)
        {
            if(ImageBank.shopItems[i].parentIndex == -2)
                continue;
            ShopItem item = ImageBank.shopItems[i];
            byte classType = 0;
            // A variant item takes the gender of its base entry at parentIndex. Gender 0 matches
            // either avatar, and only priced items of the requested shop type are kept.
            if(item.parentIndex >= 0)
                classType = ((ItemBase)ImageBank.shopItems[item.parentIndex]).gender;
            else
                classType = ((ItemBase)item).gender;
            // filters 10..50 keep only items of that slot; any other filter keeps all
            if(item != null && (item.prices[0] > 0 || item.prices[1] > 0) && (avatar.gender == classType || classType == 0) && type == item.shopType && item.parentIndex > -2 && (filter != 10 && filter != 20 && filter != 30 && filter != 40 && filter != 50 || item.slot == filter))
                items.addElement(item);
        }

    }

    /**
     * itemId -1 means the purchase failed. Otherwise amount goes to the setter of the currency
     * named by costType, 1 for money and 2 for coins; other cost types change no balance.
     */
    public final void onBought(short itemId, int amount, byte costType)
    {
        if(itemId == -1)
        {
            GameEngine.showMessage("Giao dịch không thành công.");
            return;
        }
        GameEngine.showMessage("Bạn đã mua vật phẩm thành công.");
        if(costType == 1)
            GameMidlet.player.setMoney(amount);
        else
        if(costType == 2)
            GameMidlet.player.setCoins(amount);
        ShopItem item = ImageBank.getItem(itemId);
        // Items with parentIndex -2 are not put on, so for them only the message and the balance
        // change.
        if(item.parentIndex != -2)
        {
            // A part already in the item's slot just takes the new id. A slot -1 item, while a
            // special item is already set, goes through setSpecialItem and refreshes the player
            // list; anything else is added as a new part.
            ItemPart existing = ImageBank.findPart(item.slot, GameMidlet.player.parts);
            if(existing != null)
                existing.itemId = itemId;
            else
            if(item.slot == -1 && GameMidlet.player.specialItemId != -1)
            {
                GameMidlet.player.setSpecialItem(itemId);
                PlayerList.getInstance().refresh(GameMidlet.player.id);
            } else
            {
                GameMidlet.player.addPart(new ItemPart(itemId));
                GameMidlet.player.refresh();
            }
            GameMidlet.player.setAction(11);
            // The preview avatar is updated the same way so that it matches what was bought.
            if(shopBag != null)
            {
                ItemPart existing2 = ImageBank.findPart(item.slot, shopBag.parts);
                if(existing2 != null)
                    existing2.itemId = itemId;
                else
                {
                    shopBag.addPart(new ItemPart(itemId));
                    shopBag.refresh();
                }
            }
            // A slot -1 item bought while no special item was set makes the player reload it.
            if(item.slot == -1 && GameMidlet.player.specialItemId == -1)
            {
                GameMidlet.player.reloadSpecialItem();
                PlayerList.getInstance().refresh(GameMidlet.player.id);
            }
        }
        GameMidlet.pendingDialog = null;
    }

    public static void openShopMenu()
    {
        // Only sends request 9; nothing is shown here.
        NetClient.getInstance().sendRequest(9);
    }

    public final void update()
    {
        GameEngine.world.update();
        
        // Press nudges decay by one pixel per tick until they reach zero.
        if(pressOffsetX < 0)
            pressOffsetX++;
        else
        if(pressOffsetX > 0)
            pressOffsetX--;
        if(pressOffsetY < 0)
            pressOffsetY++;
        else
        if(pressOffsetY > 0)
            pressOffsetY--;
        // ease the current scroll toward the target
        if(currentScroll != targetScroll)
        {
            // The shift binds after the subtraction, so delta is four times the remaining
            // distance. Velocity is counted in sixteenths, so each tick covers a quarter of the
            // gap and the low four bits carry over. From 0 toward 80: velocity 320, scroll 20,
            // remainder 0; on the next tick the 60 px left gives +15, reaching 35.
            scrollDelta = targetScroll - currentScroll << 2;
            scrollVelocity += scrollDelta;
            currentScroll += scrollVelocity >> 4;
            scrollVelocity &= 0xf;
        }
    }

    /**
     * Clamps without wrapping; with an empty list the index ends at -1, which syncSelected()
     * skips. pressOffsetY of ±2 nudges the side arrow in the direction moved.
     */
    private void scrollBy(int direction)
    {
        selectedIndex += direction;
        if(selectedIndex < 0)
            selectedIndex = 0;
        if(selectedIndex >= items.size())
            selectedIndex = items.size() - 1;
        GameEngine.scroller.scrollTo(selectedIndex);
        targetScroll = selectedIndex * itemWidth;
        syncSelected();
        pressOffsetY = direction * 2;
    }

    public final void handleInput()
    {
        super.handleInput();
        // The world gets input only while the shop panel is closed.
        if(!open)
            GameEngine.world.handleInput();
        if(open)
        {
            if(GameEngine.pointerClicked)
            {
                // Pointer regions are in panel coordinates scaled by ScreenScale. The side regions
                // step the strip, the two regions above and below the centre step the filter, and
                // the centre of the strip runs the left command's action.
                if(GameEngine.isPointerIn(panelX + 4, panelY + 29 * 2 * ScreenScale.scale, 40 * ScreenScale.scale, 15 * 2 * ScreenScale.scale))
                    scrollBy(-1);
                if(GameEngine.isPointerIn((panelX + panelWidth) - 40 * ScreenScale.scale - 4, panelY + 29 * 2 * ScreenScale.scale, 40 * ScreenScale.scale, 15 * 2 * ScreenScale.scale))
                    scrollBy(1);
                if(GameEngine.isPointerIn((panelX + panelWidth / 2) - 10 * 2 * ScreenScale.scale, panelY + 26 + 18 * ScreenScale.scale - 25 * ScreenScale.scale / 2, 40 * ScreenScale.scale, 25 * ScreenScale.scale))
                {
                    pressOffsetX = -3;
                    changeFilter(-1);
                }
                if(GameEngine.isPointerIn((panelX + panelWidth / 2) - 10 * 2 * ScreenScale.scale, panelY + 26 + 18 * ScreenScale.scale - 25 * ScreenScale.scale / 2 + 55 * ScreenScale.scale + (ScreenScale.scale - 1) * 28, 40 * ScreenScale.scale, 25 * ScreenScale.scale))
                {
                    changeFilter(1);
                    pressOffsetX = 3;
                }
                if(GameEngine.isPointerIn((panelX + panelWidth / 2) - 15 * ScreenScale.scale, panelY + 29 * 2 * ScreenScale.scale, 30 * ScreenScale.scale, 15 * 2 * ScreenScale.scale))
                    leftCommand.action.perform();
            }
            // Only one key acts per frame: keys 4 and 6 scroll, and otherwise keys 2 and 8 change
            // the filter.
            if(GameEngine.isKeyPressed(4))
                scrollBy(-1);
            else
            if(GameEngine.isKeyPressed(6))
                scrollBy(1);
            else
            if(GameEngine.isKeyPressed(2))
            {
                pressOffsetX = -3;
                changeFilter(-1);
            } else
            if(GameEngine.isKeyPressed(8))
            {
                changeFilter(1);
                pressOffsetX = 3;
            }
        } else
        {
            GameMidlet.player.update();
        }
    }

    private void changeFilter(int direction)
    {
        // Filters below 30 only toggle between 10 and 20, whatever the direction. 30 to 50 step by
        // ten and wrap, so 50 forward gives 30 and 30 back gives 50. Any other value below 30,
        // such as -1, stays the same and nothing is rebuilt.
        int newFilter = filter;
        if(newFilter < 30)
        {
            if(newFilter == 10)
                newFilter = 20;
            else
            if(newFilter == 20)
                newFilter = 10;
        } else
        {
            newFilter += direction * 10;
            if(newFilter < 30)
                newFilter = 50;
            if(newFilter > 50)
                newFilter = 30;
        }
        if(newFilter != filter)
        {
            filter = newFilter;
            // The list is rebuilt for the preview avatar's gender, which was copied from the
            // player, and the selection restarts at the first item; the scroller is given three
            // slots beyond the item count.
            setupShop(shopType, shopBag);
            selectedIndex = 0;
            syncSelected();
            targetScroll = selectedIndex * itemWidth;
            GameEngine.scroller.setViewport(panelX, panelY, itemWidth, 30, (items.size() + 3) * itemWidth, 30, 30 * 4, 30, items.size() + 3);
            GameEngine.scroller.scrollTo(selectedIndex);
        }
    }

    private void syncSelected()
    {
        // In shop types 3 and 8, the part in the previously previewed slot is removed first, so
        // only one such item shows at a time.
        if(shopType == 3 || shopType == 8)
            if(selectedItemId != -1)
            {
                ItemPart anim = ImageBank.findPart(selectedItemId, shopBag.parts);
                if(anim != null)
                    shopBag.parts.removeElement(anim);
            }
        if(selectedIndex >= 0 && selectedIndex < items.size())
        {
            ShopItem item = (ShopItem)items.elementAt(selectedIndex);
            // The slot, not the id, is stored for that later removal.
            selectedItemId = item.slot;
            // The preview wears the selected item, either by replacing the id in that slot or by
            // adding a new part.
            ItemPart anim = ImageBank.findPart(item.slot, shopBag.parts);
            if(anim != null)
                anim.itemId = item.id;
            else
                shopBag.putPart(new ItemPart(item.id));
            shopBag.refresh();
        }
    }

    public static void buyItem(int itemId)
    {
        ShopItem item = ImageBank.getItem((short)itemId);
        ItemPart anim = ImageBank.findPart(item.slot, GameMidlet.player.parts);
        // Buying the exact item already worn in that slot is refused.
        if(anim != null && item.id == anim.itemId)
        {
            GameEngine.showMessage("Bạn đang sử dụng loại này.");
            return;
        }
        byte reqLevel = 0;
        // The required level comes from the base entry for variants and from the item itself
        // otherwise.
        if(item.parentIndex >= 0)
            reqLevel = ImageBank.getBase(item.parentIndex).level;
        else
            reqLevel = ((ItemBase)item).level;
        if(GameMidlet.profile.level < reqLevel)
        {
            GameEngine.showMessage("Bạn chưa đủ cấp độ.");
            return;
        } else
        {
            confirmBuy(item);
            return;
        }
    }

    public static void confirmBuy(ShopItem item)
    {
        // Each currency gets its own buy action; the third action is null.
        GameEngine.showPriceDialog(item.prices[0], item.prices[1], new BuyWithMoneyAction(item), new BuyWithCoinsAction(item), null);
    }

    public final void enterShop(Avatar player)
    {
        shopBag = new Avatar();
        shopBag.parts = new Vector();
        shopBag.pose = 0;
        shopBag.gender = player.gender;
        // Only item ids are copied into new parts, so the preview can change without altering the
        // player's parts.
        for(int i = 0; i < player.parts.size(); i++)
        {
            ItemPart anim = new ItemPart();
            anim.itemId = ((ItemPart)player.parts.elementAt(i)).itemId;
            shopBag.addPart(anim);
        }

        filter = 10;
        // Shop types where type mod 5 is 2, such as 2 and 7, open on filter 30; all others open on
        // 10.
        if(shopType % 5 == 2)
            filter = 30;
        // shopType must already hold the wanted type, because setupShop() is run again with its
        // current value.
        setupShop(shopType, player);
        open = true;
        panelWidth = 176 * ScreenScale.scale;
        panelHeight = 170 * ScreenScale.scale;
        // The shared FrameList draws the panel frame as a one-row list with the shop heading as
        // its title.
        FrameList.getInstance().open("Mua vật phẩm", panelWidth, panelHeight, 1);
        panelX = GameEngine.centerX - panelWidth / 2;
        panelY = GameEngine.centerY - panelHeight / 2;
        selectedIndex = 0;
        targetScroll = selectedIndex * itemWidth;
        syncSelected();
        GameEngine.scroller.setViewport(panelX, panelY, itemWidth, 30, (items.size() + 3) * itemWidth, 30, 30 * 4, 30, items.size() + 3);
        GameEngine.scroller.scrollTo(selectedIndex);
        leftCommand = new MenuItem("Mua", new ShopBuyAction(this));
        rightCommand = new MenuItem("Đóng", new ShopExitAction(this));
        centerCommand = null;
        // show() runs only when this screen is not already current.
        if(GameEngine.currentScreen != instance)
            show();
    }

    public final void paint(Graphics g)
    {
        paintShop(g);
        // super.paint() runs after the shop drawing, so whatever it draws lands on top.
        super.paint(g);
        g.setColor(0);
    }

    public final void paintShop(Graphics g)
    {
        GameEngine.world.paint(g);
        GameEngine.world.paintForeground(g);
        GameEngine.paintOverlay(g);
        if(open)
        {
            FrameList.getInstance().paint(g);
            String headerLabel = GameEngine.formatPrice(GameMidlet.player.money[0], GameMidlet.player.money[2], false);
            // From here drawing is in panel coordinates; the second translate moves everything
            // below the money header down 18 px per scale step.
            g.translate(panelX, panelY);
            GameEngine.infoFont.drawString(g, headerLabel, 9, 24, 0);
            g.translate(0, 18 * ScreenScale.scale);
            FrameList.fillRect(26, 20 * 2 * ScreenScale.scale, panelWidth - 52, 15 * 2 * ScreenScale.scale, 0x5ea09b, g);
            // Only shop types 1 and 6 draw the filter arrows, although input still accepts filter
            // changes in every type.
            if(shopType == 1 || shopType == 6)
            {
                // Each arrow shifts by the press offset only when the offset's sign matches its
                // side.
                g.drawRegion(arrowImage, 0, 0, 6, 11, 7, panelWidth / 2, 13 * 2 * ScreenScale.scale + (pressOffsetX < 0 ? pressOffsetX : 0), 3);
                g.drawRegion(arrowImage, 0, 0, 6, 11, 4, panelWidth / 2, 75 * ScreenScale.scale + (pressOffsetX > 0 ? pressOffsetX : 0), 3);
            }
            g.drawRegion(arrowImage, 0, 0, 6, 11, 2, 14 + (pressOffsetY < 0 ? pressOffsetY : 0), 28 * 2 * ScreenScale.scale, 3);
            g.drawRegion(arrowImage, 0, 0, 6, 11, 1, panelWidth - 28 + 14 + (pressOffsetY > 0 ? pressOffsetY : 0), 55 * ScreenScale.scale, 3);
            g.setClip(26, 20, panelWidth - 52, 130);
            // Item i is drawn at the centre plus i*itemWidth, with the strip shifted by
            // currentScroll. When currentScroll reaches selectedIndex*itemWidth, the selected slot
            // sits at the centre, where it is skipped because the preview avatar wears it.
            g.translate(-currentScroll, 0);
            int startIndex = currentScroll / itemWidth;
            if(startIndex < 0)
                startIndex = 0;
            int endIndex = startIndex + 6;
            if(endIndex >= items.size())
                endIndex = items.size();
            for(int i = 0; i < items.size(); i++)
                if(i != selectedIndex)
                {
                    ShopItem item = (ShopItem)items.elementAt(i);
                    item.drawIcon(g, panelWidth / 2 + i * itemWidth, 55 * ScreenScale.scale, 0, 3);
                }

            // Subtracting the current translation returns to the origin before re-entering panel
            // space below the header.
            g.translate(-g.getTranslateX(), -g.getTranslateY());
            g.translate(panelX, panelY + 18);
            g.setClip(5, 0, panelWidth - 10, 135 * ScreenScale.scale);
            shopBag.animate();
            shopBag.paint(g, panelWidth / 2, 65 * ScreenScale.scale + 20 * (ScreenScale.scale - 1), false);
            if(selectedIndex >= 0 && selectedIndex < items.size())
            {
                ShopItem item = (ShopItem)items.elementAt(selectedIndex);
                selectedName = "";
                if(item.slot == 20)
                    selectedName = "áo ";
                else
                if(item.slot == 10)
                    selectedName = "Quần ";
                selectedName = selectedName + ImageBank.getName(item);
                int nameY = 39 * 2 * ScreenScale.scale;
                int textWidth = GameEngine.infoFont.getWidth(selectedName);
                // names wider than 120 px scroll back and forth
                if(textWidth > 120)
                {
                    if(nameScrollDir == 1)
                    {
                        nameOffset--;
                        if(nameOffset < -(textWidth + 15 - 120))
                            nameScrollDir = -1;
                    } else
                    if(nameScrollDir == -1)
                    {
                        nameOffset++;
                        if(nameOffset > 5)
                            nameScrollDir = 1;
                    }
                } else
                {
                    nameOffset = 0;
                }
                nameY += 5;
                GameEngine.infoFont.drawString(g, selectedName, 9 + nameOffset, nameY, 0);
                GameEngine.infoFont.drawString(g, GameEngine.formatPrice(item.prices[0], item.prices[1], false), 9, nameY += 16, 0);
                byte reqLevel = 0;
                // Items whose parentIndex is -1 carry their own level; others read it from their
                // base entry.
                if(item.parentIndex == -1)
                    reqLevel = ((ItemBase)item).level;
                else
                    reqLevel = ImageBank.getBase(item.parentIndex).level;
                GameEngine.infoFont.drawString(g, ItemNames.labels[0] + reqLevel, 9, nameY += 16, 0);
            }
        }
    }

    public final void cancelPurchase()
    {
        // Reports -1 as the choice for the remembered item and clears MenuScreen's pending id.
        ClientSender.getInstance().sendChoice(pendingItemId, -1);
        MenuScreen.pendingId = -1;
    }

    public static void openShopScreen(byte shopType, byte selectedIndex, short firstValue, short secondValue, Vector parentItemId)
    {
        // MenuScreen is shown before it is opened with these values.
        MenuScreen.getInstance().show();
        MenuScreen.getInstance().open(shopType, selectedIndex, firstValue, secondValue, parentItemId);
        GameEngine.resetInput();
    }

    /**
     * Static accessors let other classes in the package read the selection and set the screen to
     * return to.
     */
    static int getSelectedIndex(ShopScreen shop)
    {
        return shop.selectedIndex;
    }

    static BaseScreen getPreviousScreen(ShopScreen shop)
    {
        return shop.previousScreen;
    }

    static void setPreviousScreen(ShopScreen shop, BaseScreen screen)
    {
        shop.previousScreen = screen;
    }

    static 
    {
        // The arrow image is loaded once; paintShop() draws a 6×11 region of it with a different
        // transform for each direction.
        ResourceLoader.open("/effect.av");
        arrowImage = ResourceLoader.getImage("arW");
        ResourceLoader.close();
    }
}
