/*
 * Decodes server messages by type and hands the results to the farm, menu, item-table and player
 * code. install creates one shared dispatcher and registers it as the NetworkHub packet listener.
 * Each handlePacket call reads one message's fields from msg.reader() in a fixed order that the
 * sender's layout must match exactly, and unknown types are ignored. Any exception while reading
 * or dispatching is caught and printed, so a short or malformed message stops partway and any
 * state already changed stays changed.
 */
package unnamed;

import java.util.Vector;

import main.GameMidlet;
import main.GameEngine;

/**
 * Message decoders. Turns raw network {@link Message}s into module-level calls.
 */
public final class PacketDispatcher implements PacketListener {
    private static PacketDispatcher instance;

    public static void install() {
        if (instance == null) {
            instance = new PacketDispatcher();
        }
        // Runs on every call, so calling install again re-registers the same instance.
        NetworkHub.getInstance().packetListener = instance;
    }

    public final void handlePacket(Message msg) {
        try {
            switch (msg.type) {
                default:
                    return;
                // Farm contents: with farmId -1 nothing more is read and enterFarm receives both
                // lists empty.
                case 61: {
                    int farmId = msg.reader().readInt();
                    Vector plots = new Vector();
                    Vector actors = new Vector();
                    if (farmId != -1) {
                        // plotCount is a signed byte, so a negative count reads no plots; the
                        // do/while with its break acts as a plain counted loop.
                        byte plotCount = msg.reader().readByte();
                        int i = 0;
                        do {
                            if (i >= plotCount) {
                                break;
                            }
                            Plot plot = new Plot();
                            plot.cropId = msg.reader().readByte();
                            // An empty plot carries only its cropId on the wire; every other plot
                            // is followed by six growth fields.
                            if (plot.cropId == -1) {
                                plots.addElement(plot);
                            } else {
                                plot.minutesLeft = msg.reader().readShort();
                                // growTime is minutesLeft times 60, so 5 gives 300.
                                plot.growTime = plot.minutesLeft * 60;
                                plot.stage = msg.reader().readByte();
                                plot.harvestLevel = msg.reader().readByte();
                                plot.needsWater = msg.reader().readBoolean();
                                plot.hasBugs = msg.reader().readBoolean();
                                plot.hasWeeds = msg.reader().readBoolean();
                                plots.addElement(plot);
                            }
                            i++;
                        } while (true);
                        byte actorCount = msg.reader().readByte();
                        // Outside map 24 the actor counters are zeroed and the animal list is
                        // cleared before new actors are built.
                        if (GameConfig.mapId != 24) {
                            MonsterActor.hasProduct = 0;
                            MonsterActor.hitCount = 0;
                            MonsterActor.monsterTypeCounter = 0;
                            EffectActor.effectCount = 0;
                            PlayerActor.hasProduct = 0;
                            PlayerActor.targetX = 0;
                            FarmScreen.animals.removeAllElements();
                        }
                        for (int i1 = 0; i1 < actorCount; i1++) {
                            byte kind = msg.reader().readByte();
                            Actor a;
                            int size = FarmScreen.animals.size();
                            // On map 24 an animal list whose size equals actorCount is reused by
                            // index, so its actors are refilled rather than rebuilt; the kind byte
                            // is still read first in either case.
                            if (GameConfig.mapId == 24 && size != 0 && size == actorCount) {
                                a = (Actor) FarmScreen.animals.elementAt(i1);
                            } else {
                                // Kinds 50 to 53 pick the subclass, with 50 also recording its
                                // index as activeIndex; any other kind gets a plain Actor.
                                switch (kind - 50) {
                                    default: {
                                        a = new Actor();
                                        break;
                                    }
                                    case 0: {
                                        PlayerActor.activeIndex = i1;
                                        a = new PlayerActor(i1);
                                        break;
                                    }
                                    case 1: {
                                        a = new MonsterActor(i1, (byte) 51);
                                        break;
                                    }
                                    case 2: {
                                        a = new MonsterActor(i1, (byte) 52);
                                        break;
                                    }
                                    case 3: {
                                        a = new EffectActor(i1);
                                        break;
                                    }
                                }
                            }
                            // A kind of -1 has no further fields and its actor is not added to the
                            // list.
                            if (kind != -1) {
                                // Reused and new actors read the same fields in this order, so
                                // reused ones are overwritten and added again.
                                a.kind = kind;
                                a.id = msg.reader().readInt();
                                a.direction = msg.reader().readByte();
                                a.productCount = msg.reader().readByte();
                                a.health = msg.reader().readByte();
                                a.hungry = msg.reader().readBoolean();
                                // diseases must already hold at least two slots, since only its
                                // elements are written here.
                                a.diseases[0] = msg.reader().readBoolean();
                                a.diseases[1] = msg.reader().readBoolean();
                                actors.addElement(a);
                            }
                        }
                    }
                    FarmScreen.getInstance().enterFarm(farmId, plots, actors);
                    return;
                }
                case 71: {
                    Item item = new Item();
                    item.id = msg.reader().readByte();
                    int price = msg.reader().readInt();
                    byte slot = msg.reader().readByte();
                    // Only a side effect of getInstance can matter here, since its result is
                    // discarded and the static method is called on the class.
                    FarmScreen.getInstance();
                    FarmScreen.addItem(item, price, slot);
                    return;
                }
                case 54: {
                    short index = msg.reader().readShort();
                    short count = msg.reader().readShort();
                    // The length is unsigned, 0 to 65535, and that many bytes follow one by one.
                    int len = msg.reader().readUnsignedShort();
                    byte[] book = new byte[len];
                    for (int i = 0; i < len; i++) {
                        book[i] = msg.reader().readByte();
                    }
                    ItemData2.setImage(index, count, book);
                    return;
                }
                case 67: {
                    FarmScreen screen = FarmScreen.getInstance();
                    // This int is consumed but its value is not used.
                    msg.reader().readInt();
                    screen.showCaughtMessage();
                    return;
                }
                case 51: {
                    byte regionCount = msg.reader().readByte();
                    // A negative regionCount makes these allocations throw, which the catch below
                    // reports.
                    short[] indexes = new short[regionCount];
                    short[] offsets = new short[regionCount];
                    for (int i = 0; i < regionCount; i++) {
                        indexes[i] = msg.reader().readShort();
                        offsets[i] = msg.reader().readShort();
                    }
                    // Java evaluates arguments left to right, so the first of the two trailing
                    // ints becomes the third argument.
                    ItemData2.setPriceTable(regionCount, offsets, msg.reader().readInt(), msg.reader().readInt());
                    return;
                }
                case 63: {
                    int price = msg.reader().readInt();
                    int points = msg.reader().readInt();
                    FarmScreen.getInstance();
                    FarmScreen.showSellResult(price, points);
                    return;
                }
                case 64: {
                    // The leading int is skipped; only the plot and crop bytes are used.
                    msg.reader().readInt();
                    byte plotIndex = msg.reader().readByte();
                    byte cropId = msg.reader().readByte();
                    FarmScreen.getInstance().plantCrop(plotIndex, cropId);
                    return;
                }
                case 70: {
                    int farmId = msg.reader().readInt();
                    int balance = msg.reader().readInt();
                    byte currency = msg.reader().readByte();
                    FarmScreen.getInstance();
                    FarmScreen.notifyPlotBought(farmId, balance, currency);
                    return;
                }
                // Item tables, partly laid out column-wise: each def's and item's first price
                // comes inside its own record, but all second prices follow afterwards, defs first
                // and then items, in the same order.
                case 56: {
                    short count = msg.reader().readShort();
                    ItemDef[] defs = new ItemDef[count];
                    for (int i = 0; i < count; i++) {
                        defs[i] = new ItemDef();
                        defs[i].category = msg.reader().readByte();
                        defs[i].name = msg.reader().readUTF();
                        defs[i].lowerName = defs[i].name.toLowerCase();
                        defs[i].levels = new byte[2];
                        defs[i].levels[0] = msg.reader().readByte();
                        defs[i].levels[1] = msg.reader().readByte();
                        defs[i].icon = msg.reader().readShort();
                        defs[i].imageId = msg.reader().readShort();
                        defs[i].prices[0] = msg.reader().readShort();
                        defs[i].growMinutes = msg.reader().readShort();
                        defs[i].yield = msg.reader().readShort();
                        // Every def has exactly eight stage frames on the wire.
                        defs[i].stageFrames = new short[8];
                        for (int j = 0; j < defs[i].stageFrames.length; j++) {
                            defs[i].stageFrames[j] = msg.reader().readShort();
                        }
                    }
                    short itemCount = msg.reader().readShort();
                    Item[] items = new Item[itemCount];
                    for (int i = 0; i < itemCount; i++) {
                        items[i] = new Item();
                        items[i].id = msg.reader().readByte();
                        // Items carry only an id and a first price at this point.
                        items[i].prices[0] = msg.reader().readShort();
                    }
                    for (int i = 0; i < count; i++) {
                        defs[i].prices[1] = msg.reader().readShort();
                    }
                    for (int i = 0; i < itemCount; i++) {
                        items[i].prices[1] = msg.reader().readShort();
                    }
                    // NPC entries follow the second prices; their two prices are an int and a
                    // short, unlike the shorts used above.
                    short count3 = msg.reader().readShort();
                    Vector stats = new Vector();
                    for (int i = 0; i < count3; i++) {
                        NpcInfo stat = new NpcInfo();
                        stat.id = msg.reader().readByte();
                        stat.name = msg.reader().readUTF();
                        stat.productName = msg.reader().readUTF();
                        stat.prices[0] = msg.reader().readInt();
                        stat.prices[1] = msg.reader().readShort();
                        stat.productIcon = msg.reader().readShort();
                        stat.growMinutes = msg.reader().readShort();
                        stats.addElement(stat);
                    }
                    ItemData2.setItemTable(count, defs, items, stats);
                    return;
                }
                // Same layout as type 71 plus a count byte after the id.
                case 62: {
                    Item item = new Item();
                    item.id = msg.reader().readByte();
                    item.count = msg.reader().readByte();
                    int price = msg.reader().readInt();
                    byte slot = msg.reader().readByte();
                    FarmScreen.getInstance();
                    FarmScreen.addItem(item, price, slot);
                    return;
                }
                case 76: {
                    int eventId = msg.reader().readInt();
                    short photo = msg.reader().readShort();
                    short min = msg.reader().readShort();
                    byte count = msg.reader().readByte();
                    MenuScreen.getInstance();
                    MenuScreen.showPrize(eventId, photo, min, count);
                    return;
                }
                case 75: {
                    int amount = msg.reader().readInt();
                    int balance = msg.reader().readInt();
                    // setGold receives the first int and money[1] the second, then a fixed message
                    // is shown.
                    GameMidlet.player.setGold(amount);
                    GameMidlet.player.money[1] = balance;
                    GameEngine.showMessage("\u0110\u00e3 chuy\u1ec3n ti\u1ec1n th\u00e0nh c\u00f4ng.");
                    return;
                }
                case 73: {
                    // As in type 64, the leading int is skipped.
                    msg.reader().readInt();
                    byte animalId = msg.reader().readByte();
                    int balance = msg.reader().readInt();
                    FarmScreen.getInstance();
                    FarmScreen.removeAnimal(animalId, balance);
                    return;
                }
                case 60: {
                    byte count = msg.reader().readByte();
                    Vector inventory = new Vector();
                    Vector tools = new Vector();
                    for (int i = 0; i < count; i++) {
                        Item item = new Item();
                        item.id = msg.reader().readByte();
                        item.count = msg.reader().readShort();
                        // readByte gives -128 to 127, so only ids 101 to 127 go to tools, and id
                        // 100 stays in the inventory.
                        if (item.id > 100) {
                            tools.addElement(item);
                        } else {
                            inventory.addElement(item);
                        }
                    }
                    byte limitCount = msg.reader().readByte();
                    Vector limits = new Vector();
                    for (int i1 = 0; i1 < limitCount; i1++) {
                        Item item = new Item();
                        item.id = msg.reader().readByte();
                        item.count = msg.reader().readShort();
                        limits.addElement(item);
                    }
                    // These three fields follow the limit list and are stored on the player before
                    // the lists are handed over.
                    GameMidlet.player.money[1] = msg.reader().readInt();
                    GameMidlet.player.homeX = msg.reader().readByte();
                    GameMidlet.player.homeY = msg.reader().readByte();
                    FarmScreen.getInstance();
                    FarmScreen.loadInventory(inventory, limits, tools);
                    // Only in ItemData2.mode 0 does this also send request 25 and load sprites;
                    // both paths then return.
                    if (ItemData2.mode == 0) {
                        ClientSender.getInstance().sendRequest(25, 0);
                        FarmScreen.loadSprites();
                        return;
                    }
                    return;
                }
                case 69: {
                    FarmScreen.getInstance().showPaymentOptions(msg.reader().readUTF());
                    return;
                }
                case 72: {
                    byte kind = msg.reader().readByte();
                    String s = msg.reader().readUTF();
                    FarmScreen.getInstance().showConfirm(kind, s);
                    return;
                }
                case 55: {
                    short count = msg.reader().readShort();
                    Vector frames = new Vector();
                    // maxIndex starts at 0, so an empty message still yields a one-slot table.
                    short maxIndex = 0;
                    for (int i = 0; i < count; i++) {
                        FrameData frame = new FrameData();
                        frame.index = msg.reader().readShort();
                        if (frame.index > maxIndex) {
                            maxIndex = frame.index;
                        }
                        frame.imageIndex = msg.reader().readShort();
                        frame.x = msg.reader().readByte();
                        frame.y = msg.reader().readByte();
                        frame.width = msg.reader().readByte();
                        frame.height = msg.reader().readByte();
                        frames.addElement(frame);
                    }
                    // The table is indexed by frame.index: indexes 2 and 5 give length 6 with
                    // slots 0, 1, 3 and 4 null; a repeated index keeps the later frame, and a
                    // negative one throws.
                    FrameData frameTable[] = new FrameData[maxIndex + 1];
                    for (int i = 0; i < count; i++) {
                        FrameData frame = (FrameData) frames.elementAt(i);
                        frameTable[frame.index] = frame;
                    }
                    ItemData2.setFrameTable(frameTable);
                    return;
                }
                case 74: {
                    byte animalId = msg.reader().readByte();
                    short value = msg.reader().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.collectProduct(animalId, value);
                    return;
                }
                case 66: {
                    byte plotIndex = msg.reader().readByte();
                    short value = msg.reader().readShort();
                    FarmScreen.getInstance();
                    FarmScreen.harvestPlot(plotIndex, value);
                    return;
                }
                case 77: {
                    int posX = msg.reader().readInt();
                    String msgText = msg.reader().readUTF();
                    MenuScreen.getInstance();
                    MenuScreen.showNotice(posX, msgText);
                    return;
                }
                case 65: {
                    byte x = msg.reader().readByte();
                    byte action = msg.reader().readByte();
                    // value is read only for actions 101 and 104 and stays -1 otherwise; actions
                    // up to 103 go to the plot handler and the rest to the animal handler, so 104
                    // reads a value and goes to animals while 102 reads none and goes to plots.
                    byte value = -1;
                    if (action == 101 || action == 104) {
                        value = msg.reader().readByte();
                    }
                    if (action <= 103) {
                        FarmScreen.getInstance();
                        FarmScreen.applyPlotAttr(x, action, value);
                        return;
                    } else {
                        FarmScreen.getInstance();
                        FarmScreen.applyAnimalAttr(x, action, value);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // The message is dropped here; any fields not yet read are never consumed.
            e.printStackTrace();
        }
    }
}
