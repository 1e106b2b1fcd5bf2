// Stand-in launcher for Minecraft 1.12.2 and Forge: loads a mod jar (or classes folder) as FML does, starts it in
// Forge's order with a server of three dimensions and one player, then plays the host's part by typed lines.
package net.minecraftforge.fml.launcher;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.creativetab.CreativeTabs;
import net.minecraft.enchantment.Enchantment;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.boss.EntityDragon;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.init.Items;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.item.crafting.Ingredient;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.text.translation.LanguageMap;
import net.minecraft.world.WorldServer;
import net.minecraftforge.client.event.ModelRegistryEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegistryEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.fml.common.Loader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.SidedProxy;
import net.minecraftforge.fml.common.event.FMLInitializationEvent;
import net.minecraftforge.fml.common.event.FMLPreInitializationEvent;
import net.minecraftforge.fml.common.event.FMLServerStartingEvent;
import net.minecraftforge.fml.common.event.FMLServerStoppedEvent;
import net.minecraftforge.fml.common.gameevent.PlayerEvent;
import net.minecraftforge.fml.common.network.FMLNetworkEvent;
import net.minecraftforge.fml.common.registry.ForgeRegistries;
import net.minecraftforge.fml.relauncher.Side;
import net.minecraftforge.server.permission.DefaultPermissionHandler;
import net.minecraftforge.server.permission.PermissionAPI;

public final class Launcher {
    private static final String HELP = "Lines: /<command> [args] | kill <mob id> [overworld|nether|end] [noplayer] | give <item id> [count]"
            + " | use <item id> | inv | luck <n> | op <level> | gamerule doMobLoot <true|false> | recipes | relog | stop";

    public final MinecraftServer server;
    public final EntityPlayerMP player;
    private final boolean client;
    private final Object mod;

    private Launcher(List<Class<?>> classes, File gameDir, boolean client) throws Exception {
        this.client = client;
        Side side = client ? Side.CLIENT : Side.SERVER;
        Class<?> modClass = classes.stream().filter(type -> type.isAnnotationPresent(Mod.class)).findFirst()
                .orElseThrow(() -> new IllegalStateException("No @Mod class found"));
        Mod info = modClass.getAnnotation(Mod.class);
        Console.println("Loading " + info.name() + " " + info.version() + " (" + info.modid() + ") as " + side);
        mod = modClass.getConstructor().newInstance();
        for (Field field : modClass.getDeclaredFields()) {
            SidedProxy proxy = field.getAnnotation(SidedProxy.class);
            if (field.isAnnotationPresent(Mod.Instance.class)) {
                field.set(mod, mod);
            } else if (proxy != null) {
                field.set(mod, Class.forName(client ? proxy.clientSide() : proxy.serverSide(), true,
                        modClass.getClassLoader()).getConstructor().newInstance());
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber != null && Arrays.asList(subscriber.value()).contains(side)) {
                MinecraftForge.EVENT_BUS.register(type);
            }
        }
        InputStream lang = modClass.getClassLoader().getResourceAsStream("assets/" + info.modid() + "/lang/en_us.lang");
        if (lang != null) {
            LanguageMap.inject(lang);
        }
        File configDir = Loader.instance().getConfigDir();
        fire(new FMLPreInitializationEvent(new File(configDir, info.modid() + ".cfg")));
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(Item.class, ForgeRegistries.ITEMS));
        // Only the event is posted here; Forge also loads the mod's JSON recipe files from its
        // assets recipes folder.
        MinecraftForge.EVENT_BUS.post(new RegistryEvent.Register<>(IRecipe.class, ForgeRegistries.RECIPES));
        if (client) {
            MinecraftForge.EVENT_BUS.post(new ModelRegistryEvent());
            for (CreativeTabs tab : CreativeTabs.TABS) {
                Console.println("Creative tab " + LanguageMap.format(tab.func_78024_c()) + " (icon " + tab.func_78016_d()
                        .func_77973_b() + "): " + ForgeRegistries.ITEMS.getValues().stream()
                        .filter(item -> item.func_77640_w() == tab).map(Item::toString).collect(Collectors.joining(", ")));
            }
        }
        fire(new FMLInitializationEvent());
        server = new MinecraftServer(new File(gameDir, "world"));
        fire(new FMLServerStartingEvent(server));
        Console.println("Server started with commands: /" + String.join(", /", server.getCommands().keySet()));
        player = new EntityPlayerMP(server.func_71218_a(0), "Player");
        player.permissionLevel = 4;
        logIn();
    }

    /** Starts the mod found in the jar or classes folder, loaded by the class loader, in the game folder. */
    public static Launcher start(File modPath, ClassLoader loader, File gameDir, boolean dedicatedServer) throws Exception {
        MinecraftForge.EVENT_BUS.clear();
        ForgeRegistries.ITEMS.clear();
        ForgeRegistries.RECIPES.clear();
        ForgeRegistries.ENCHANTMENTS.clear();
        Items.all().forEach(ForgeRegistries.ITEMS::register);
        Enchantment.vanilla().forEach(ForgeRegistries.ENCHANTMENTS::register);
        PermissionAPI.setPermissionHandler(DefaultPermissionHandler.INSTANCE);
        Minecraft.setInstance(dedicatedServer ? null : new Minecraft());
        Loader.instance().setConfigDir(new File(gameDir, "config"));
        Thread.currentThread().setContextClassLoader(loader);
        Loader.instance().getConfigDir().mkdirs();
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(modPath)) {
            try {
                classes.add(Class.forName(name, false, loader));
            } catch (Throwable skipped) {
                // FML skips classes that cannot be loaded as well.
            }
        }
        return new Launcher(classes, gameDir, !dedicatedServer);
    }

    public static void main(String[] args) throws Exception {
        List<String> paths = Arrays.stream(args).filter(arg -> !arg.startsWith("--")).collect(Collectors.toList());
        if (paths.isEmpty()) {
            System.out.println("Usage: java -jar launcher.jar <mod jar or classes folder> [--server]");
            System.exit(1);
        }
        File modPath = new File(paths.get(0));
        ClassLoader loader = new URLClassLoader(new URL[] {modPath.toURI().toURL()}, Launcher.class.getClassLoader());
        Launcher launcher = start(modPath, loader, new File("."), Arrays.asList(args).contains("--server"));
        Console.take();
        System.out.println(HELP);
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = input.readLine()) != null && !"stop".equals(line.trim())) {
            launcher.run(line);
        }
        launcher.run("stop");
    }

    /** Runs one typed line and returns what it showed. */
    public String run(String line) {
        Console.take();
        String[] words = line.trim().split("\\s+");
        try {
            if (line.trim().startsWith("/")) {
                server.executeCommand(player, line.trim().substring(1));
            } else if ("kill".equals(words[0]) && words.length > 1) {
                kill(words);
            } else if ("give".equals(words[0]) && words.length > 1) {
                ItemStack stack = new ItemStack(item(words[1]), words.length > 2 ? Integer.parseInt(words[2]) : 1);
                player.field_71071_by.func_70441_a(stack);
                Console.println("Gave " + words[1] + (stack.func_190926_b() ? "" : "; did not fit: " + stack));
            } else if ("use".equals(words[0]) && words.length > 1) {
                use(item(words[1]));
            } else if ("inv".equals(words[0])) {
                inventory();
            } else if ("luck".equals(words[0]) && words.length > 1) {
                player.luck = Float.parseFloat(words[1]);
                Console.println("Luck is " + player.luck);
            } else if ("op".equals(words[0]) && words.length > 1) {
                player.permissionLevel = Integer.parseInt(words[1]);
                Console.println("Operator level is " + player.permissionLevel);
            } else if ("gamerule".equals(words[0]) && words.length > 2) {
                for (int dimension : new int[] {0, -1, 1}) {
                    server.func_71218_a(dimension).func_82736_K().func_82764_b(words[1], words[2]);
                }
                Console.println("Game rule " + words[1] + " is " + words[2]);
            } else if ("recipes".equals(words[0])) {
                for (IRecipe recipe : ForgeRegistries.RECIPES.getValues()) {
                    Console.println(recipe.getRegistryName() + ": " + recipe.func_192400_c().stream()
                            .map(ingredient -> ingredientText(ingredient)).collect(Collectors.joining(" + ")) + " -> " + recipe.func_77571_b());
                }
            } else if ("relog".equals(words[0])) {
                logOut();
                logIn();
            } else if ("stop".equals(words[0])) {
                logOut();
                fire(new FMLServerStoppedEvent());
                Console.println("Server stopped");
            } else {
                Console.println(HELP);
            }
        } catch (Exception exception) {
            Console.println("Error: " + exception);
        }
        return Console.take();
    }

    private void kill(String[] words) {
        List<String> options = Arrays.asList(words).subList(2, words.length);
        WorldServer world = server.func_71218_a(options.contains("nether") ? -1 : options.contains("end") ? 1 : 0);
        EntityLivingBase mob = EntityList.create(new ResourceLocation(words[1]), world);
        EntityPlayerMP killer = options.contains("noplayer") ? null : player;
        if (mob instanceof EntityDragon) {
            mob.func_70604_c(killer);
            for (int tick = 1; tick <= 200; tick++) {
                ((EntityDragon) mob).field_70995_bG = tick;
                MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingUpdateEvent(mob));
            }
        } else {
            MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(mob, new DamageSource(killer == null ? "generic" : "player", killer)));
        }
        if (!Console.shown().contains("Dropped")) {
            Console.println("Nothing dropped by " + words[1]);
        }
    }

    private void use(Item item) {
        int slot = player.field_71071_by.field_70462_a.indexOf(ItemStack.field_190927_a);
        if (slot < 0) {
            Console.println("The inventory is full");
            return;
        }
        Map<String, Integer> before = counts();
        player.field_71071_by.field_70461_c = slot;
        player.field_71071_by.field_70462_a.set(slot, new ItemStack(item));
        item.func_77659_a(player.field_70170_p, player, EnumHand.MAIN_HAND);
        counts().forEach((stack, count) -> {
            if (count > before.getOrDefault(stack, 0)) {
                Console.println("Received " + (count - before.getOrDefault(stack, 0)) + " x " + stack);
            }
        });
    }

    private Map<String, Integer> counts() {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (!stack.func_190926_b()) {
                ItemStack one = stack.func_77946_l();
                one.func_190920_e(1);
                counts.merge(one.toString().substring(4), stack.func_190916_E(), Integer::sum);
            }
        }
        return counts;
    }

    private void inventory() {
        for (ItemStack stack : player.field_71071_by.field_70462_a) {
            if (!stack.func_190926_b()) {
                Console.println(stack + " \"" + stack.func_82833_r() + "\"" + (stack.enchantments().isEmpty() ? "" : " enchantments " + stack.enchantments()));
                if (client) {
                    List<String> tooltip = new ArrayList<>();
                    stack.func_77973_b().func_77624_a(stack, player.field_70170_p, tooltip, () -> false);
                    tooltip.forEach(text -> Console.println("    " + text));
                }
            }
        }
    }

    private static String ingredientText(Ingredient ingredient) {
        return Arrays.stream(ingredient.func_193365_a()).map(stack -> stack.func_77973_b().toString()).collect(Collectors.joining("|"));
    }

    private static Item item(String id) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
        if (item == null) {
            throw new IllegalArgumentException("Unknown item " + id);
        }
        return item;
    }

    private void logIn() {
        server.func_184103_al().func_181057_v().add(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        Console.println(player.func_70005_c_() + " joined the game");
    }

    private void logOut() {
        server.func_184103_al().func_181057_v().remove(player);
        if (client) {
            MinecraftForge.EVENT_BUS.post(new FMLNetworkEvent.ClientDisconnectionFromServerEvent());
        }
        Console.println(player.func_70005_c_() + " left the game");
    }

    /** Calls the mod's @Mod.EventHandler methods that take this lifecycle event. */
    private void fire(Object event) throws Exception {
        for (Method method : mod.getClass().getMethods()) {
            if (method.isAnnotationPresent(Mod.EventHandler.class) && method.getParameterCount() == 1
                    && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(mod, event);
            }
        }
    }

    private static List<String> classNames(File modPath) throws IOException {
        List<String> entries = new ArrayList<>();
        if (modPath.isDirectory()) {
            Path root = modPath.toPath();
            try (Stream<Path> files = Files.walk(root)) {
                files.forEach(file -> entries.add(root.relativize(file).toString().replace(File.separatorChar, '/')));
            }
        } else {
            try (JarFile jar = new JarFile(modPath)) {
                for (Enumeration<JarEntry> jarEntries = jar.entries(); jarEntries.hasMoreElements(); ) {
                    entries.add(jarEntries.nextElement().getName());
                }
            }
        }
        return entries.stream().filter(name -> name.endsWith(".class") && !name.contains("-"))
                .map(name -> name.substring(0, name.length() - 6).replace('/', '.')).collect(Collectors.toList());
    }
}
