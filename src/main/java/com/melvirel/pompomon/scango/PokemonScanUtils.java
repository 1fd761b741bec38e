/*
 * Static helpers for a scanning app. They turn a Pokémon name into its number through an
 * uppercase-keyed table, and a number into its name through string resources. They format
 * countdowns, measure great-circle distance and build lat/long search boxes, check connectivity
 * and running services, and assemble alert notifications from preferences and the active filter
 * profile. Two pieces of static state are shared: the name table, filled once when the class
 * loads, and the mutable searchRadiusScale, which both box builders read on every call. The
 * remaining methods keep no state between calls.
 */
package com.melvirel.pompomon.scango;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.melvirel.pompomon.scango.items.FilterProfileNew;
import com.melvirel.pompomon.scango.items.GeoPoint;
import com.melvirel.pompomon.scango.items.PokemonSighting;
import com.melvirel.pompomon.scango.map.SettingsFragment;
import com.google.android.gms.maps.model.LatLng;

import org.apache.commons.codec.Charsets;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.codec.digest.DigestUtils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

/**
 * Utilities and static methods for the scan.  
 */
public final class PokemonScanUtils {
	
	/**
	 * Multiplier applied to both the north-south and east-west offsets in getSearchBounds and
	 * getSearchPolygon. It is public and non-final, so any later assignment resizes every box
	 * built afterwards. The half-width grows in direct proportion: doubling this value doubles
	 * both offsets.
	 */
	public static double searchRadiusScale = 98.9;
	
	/**
	 * Lookup table read by getPokemonId, which uppercases its argument first. A key stored with
	 * any lowercase letter could therefore never be found. The static block fills it when the
	 * class loads, so the first lookup already sees every entry. Ids 83 and 122 are stored under
	 * two spellings each, so there are more keys than ids.
	 */
	public static final Map<String, Integer> pokemonIdByName = new HashMap<>();
	static {
		// Entries run upward from 1 to 721. A second put with an existing key would quietly
		// replace the earlier value rather than add a new entry.
		pokemonIdByName.put("BULBASAUR", 1);
		pokemonIdByName.put("IVYSAUR", 2);
		pokemonIdByName.put("VENUSAUR", 3);
		pokemonIdByName.put("CHARMANDER", 4);
		pokemonIdByName.put("CHARMELEON", 5);
		pokemonIdByName.put("CHARIZARD", 6);
		pokemonIdByName.put("SQUIRTLE", 7);
		pokemonIdByName.put("WARTORTLE", 8);
		pokemonIdByName.put("BLASTOISE", 9);
		pokemonIdByName.put("CATERPIE", 10);
		pokemonIdByName.put("METAPOD", 11);
		pokemonIdByName.put("BUTTERFREE", 12);
		pokemonIdByName.put("WEEDLE", 13);
		pokemonIdByName.put("KAKUNA", 14);
		pokemonIdByName.put("BEEDRILL", 15);
		pokemonIdByName.put("PIDGEY", 16);
		pokemonIdByName.put("PIDGEOTTO", 17);
		pokemonIdByName.put("PIDGEOT", 18);
		pokemonIdByName.put("RATTATA", 19);
		pokemonIdByName.put("RATICATE", 20);
		pokemonIdByName.put("SPEAROW", 21);
		pokemonIdByName.put("FEAROW", 22);
		pokemonIdByName.put("EKANS", 23);
		pokemonIdByName.put("ARBOK", 24);
		pokemonIdByName.put("PIKACHU", 25);
		pokemonIdByName.put("RAICHU", 26);
		pokemonIdByName.put("SANDSHREW", 27);
		pokemonIdByName.put("SANDSLASH", 28);
		pokemonIdByName.put("NIDORAN_FEMALE", 29);
		pokemonIdByName.put("NIDORINA", 30);
		pokemonIdByName.put("NIDOQUEEN", 31);
		pokemonIdByName.put("NIDORAN_MALE", 32);
		pokemonIdByName.put("NIDORINO", 33);
		pokemonIdByName.put("NIDOKING", 34);
		pokemonIdByName.put("CLEFAIRY", 35);
		pokemonIdByName.put("CLEFABLE", 36);
		pokemonIdByName.put("VULPIX", 37);
		pokemonIdByName.put("NINETALES", 38);
		pokemonIdByName.put("JIGGLYPUFF", 39);
		pokemonIdByName.put("WIGGLYTUFF", 40);
		pokemonIdByName.put("ZUBAT", 41);
		pokemonIdByName.put("GOLBAT", 42);
		pokemonIdByName.put("ODDISH", 43);
		pokemonIdByName.put("GLOOM", 44);
		pokemonIdByName.put("VILEPLUME", 45);
		pokemonIdByName.put("PARAS", 46);
		pokemonIdByName.put("PARASECT", 47);
		pokemonIdByName.put("VENONAT", 48);
		pokemonIdByName.put("VENOMOTH", 49);
		pokemonIdByName.put("DIGLETT", 50);
		pokemonIdByName.put("DUGTRIO", 51);
		pokemonIdByName.put("MEOWTH", 52);
		pokemonIdByName.put("PERSIAN", 53);
		pokemonIdByName.put("PSYDUCK", 54);
		pokemonIdByName.put("GOLDUCK", 55);
		pokemonIdByName.put("MANKEY", 56);
		pokemonIdByName.put("PRIMEAPE", 57);
		pokemonIdByName.put("GROWLITHE", 58);
		pokemonIdByName.put("ARCANINE", 59);
		pokemonIdByName.put("POLIWAG", 60);
		pokemonIdByName.put("POLIWHIRL", 61);
		pokemonIdByName.put("POLIWRATH", 62);
		pokemonIdByName.put("ABRA", 63);
		pokemonIdByName.put("KADABRA", 64);
		pokemonIdByName.put("ALAKAZAM", 65);
		pokemonIdByName.put("MACHOP", 66);
		pokemonIdByName.put("MACHOKE", 67);
		pokemonIdByName.put("MACHAMP", 68);
		pokemonIdByName.put("BELLSPROUT", 69);
		pokemonIdByName.put("WEEPINBELL", 70);
		pokemonIdByName.put("VICTREEBEL", 71);
		pokemonIdByName.put("TENTACOOL", 72);
		pokemonIdByName.put("TENTACRUEL", 73);
		pokemonIdByName.put("GEODUDE", 74);
		pokemonIdByName.put("GRAVELER", 75);
		pokemonIdByName.put("GOLEM", 76);
		pokemonIdByName.put("PONYTA", 77);
		pokemonIdByName.put("RAPIDASH", 78);
		pokemonIdByName.put("SLOWPOKE", 79);
		pokemonIdByName.put("SLOWBRO", 80);
		pokemonIdByName.put("MAGNEMITE", 81);
		pokemonIdByName.put("MAGNETON", 82);
		// Both forms map to 83, so a name with or without the apostrophe resolves to the same
		// number.
		pokemonIdByName.put("FARFETCH'D", 83);
		pokemonIdByName.put("FARFETCHD", 83);
		pokemonIdByName.put("DODUO", 84);
		pokemonIdByName.put("DODRIO", 85);
		pokemonIdByName.put("SEEL", 86);
		pokemonIdByName.put("DEWGONG", 87);
		pokemonIdByName.put("GRIMER", 88);
		pokemonIdByName.put("MUK", 89);
		pokemonIdByName.put("SHELLDER", 90);
		pokemonIdByName.put("CLOYSTER", 91);
		pokemonIdByName.put("GASTLY", 92);
		pokemonIdByName.put("HAUNTER", 93);
		pokemonIdByName.put("GENGAR", 94);
		pokemonIdByName.put("ONIX", 95);
		pokemonIdByName.put("DROWZEE", 96);
		pokemonIdByName.put("HYPNO", 97);
		pokemonIdByName.put("KRABBY", 98);
		pokemonIdByName.put("KINGLER", 99);
		pokemonIdByName.put("VOLTORB", 100);
		pokemonIdByName.put("ELECTRODE", 101);
		pokemonIdByName.put("EXEGGCUTE", 102);
		pokemonIdByName.put("EXEGGUTOR", 103);
		pokemonIdByName.put("CUBONE", 104);
		pokemonIdByName.put("MAROWAK", 105);
		pokemonIdByName.put("HITMONLEE", 106);
		pokemonIdByName.put("HITMONCHAN", 107);
		pokemonIdByName.put("LICKITUNG", 108);
		pokemonIdByName.put("KOFFING", 109);
		pokemonIdByName.put("WEEZING", 110);
		pokemonIdByName.put("RHYHORN", 111);
		pokemonIdByName.put("RHYDON", 112);
		pokemonIdByName.put("CHANSEY", 113);
		pokemonIdByName.put("TANGELA", 114);
		pokemonIdByName.put("KANGASKHAN", 115);
		pokemonIdByName.put("HORSEA", 116);
		pokemonIdByName.put("SEADRA", 117);
		pokemonIdByName.put("GOLDEEN", 118);
		pokemonIdByName.put("SEAKING", 119);
		pokemonIdByName.put("STARYU", 120);
		pokemonIdByName.put("STARMIE", 121);
		pokemonIdByName.put("MR. MIME", 122);
		// Both the dotted, spaced form and the underscore form map to 122. Callers may therefore
		// pass either spelling.
		pokemonIdByName.put("MR_MIME", 122);
		pokemonIdByName.put("SCYTHER", 123);
		pokemonIdByName.put("JYNX", 124);
		pokemonIdByName.put("ELECTABUZZ", 125);
		pokemonIdByName.put("MAGMAR", 126);
		pokemonIdByName.put("PINSIR", 127);
		pokemonIdByName.put("TAUROS", 128);
		pokemonIdByName.put("MAGIKARP", 129);
		pokemonIdByName.put("GYARADOS", 130);
		pokemonIdByName.put("LAPRAS", 131);
		pokemonIdByName.put("DITTO", 132);
		pokemonIdByName.put("EEVEE", 133);
		pokemonIdByName.put("VAPOREON", 134);
		pokemonIdByName.put("JOLTEON", 135);
		pokemonIdByName.put("FLAREON", 136);
		pokemonIdByName.put("PORYGON", 137);
		pokemonIdByName.put("OMANYTE", 138);
		pokemonIdByName.put("OMASTAR", 139);
		pokemonIdByName.put("KABUTO", 140);
		pokemonIdByName.put("KABUTOPS", 141);
		pokemonIdByName.put("AERODACTYL", 142);
		pokemonIdByName.put("SNORLAX", 143);
		pokemonIdByName.put("ARTICUNO", 144);
		pokemonIdByName.put("ZAPDOS", 145);
		pokemonIdByName.put("MOLTRES", 146);
		pokemonIdByName.put("DRATINI", 147);
		pokemonIdByName.put("DRAGONAIR", 148);
		pokemonIdByName.put("DRAGONITE", 149);
		pokemonIdByName.put("MEWTWO", 150);
		pokemonIdByName.put("MEW", 151);
		pokemonIdByName.put("CHIKORITA", 152);
		pokemonIdByName.put("BAYLEEF", 153);
		pokemonIdByName.put("MEGANIUM", 154);
		pokemonIdByName.put("CYNDAQUIL", 155);
		pokemonIdByName.put("QUILAVA", 156);
		pokemonIdByName.put("TYPHLOSION", 157);
		pokemonIdByName.put("TOTODILE", 158);
		pokemonIdByName.put("CROCONAW", 159);
		pokemonIdByName.put("FERALIGATR", 160);
		pokemonIdByName.put("SENTRET", 161);
		pokemonIdByName.put("FURRET", 162);
		pokemonIdByName.put("HOOTHOOT", 163);
		pokemonIdByName.put("NOCTOWL", 164);
		pokemonIdByName.put("LEDYBA", 165);
		pokemonIdByName.put("LEDIAN", 166);
		pokemonIdByName.put("SPINARAK", 167);
		pokemonIdByName.put("ARIADOS", 168);
		pokemonIdByName.put("CROBAT", 169);
		pokemonIdByName.put("CHINCHOU", 170);
		pokemonIdByName.put("LANTURN", 171);
		pokemonIdByName.put("PICHU", 172);
		pokemonIdByName.put("CLEFFA", 173);
		pokemonIdByName.put("IGGLYBUFF", 174);
		pokemonIdByName.put("TOGEPI", 175);
		pokemonIdByName.put("TOGETIC", 176);
		pokemonIdByName.put("NATU", 177);
		pokemonIdByName.put("XATU", 178);
		pokemonIdByName.put("MAREEP", 179);
		pokemonIdByName.put("FLAAFFY", 180);
		pokemonIdByName.put("AMPHAROS", 181);
		pokemonIdByName.put("BELLOSSOM", 182);
		pokemonIdByName.put("MARILL", 183);
		pokemonIdByName.put("AZUMARILL", 184);
		pokemonIdByName.put("SUDOWOODO", 185);
		pokemonIdByName.put("POLITOED", 186);
		pokemonIdByName.put("HOPPIP", 187);
		pokemonIdByName.put("SKIPLOOM", 188);
		pokemonIdByName.put("JUMPLUFF", 189);
		pokemonIdByName.put("AIPOM", 190);
		pokemonIdByName.put("SUNKERN", 191);
		pokemonIdByName.put("SUNFLORA", 192);
		pokemonIdByName.put("YANMA", 193);
		pokemonIdByName.put("WOOPER", 194);
		pokemonIdByName.put("QUAGSIRE", 195);
		pokemonIdByName.put("ESPEON", 196);
		pokemonIdByName.put("UMBREON", 197);
		pokemonIdByName.put("MURKROW", 198);
		pokemonIdByName.put("SLOWKING", 199);
		pokemonIdByName.put("MISDREAVUS", 200);
		pokemonIdByName.put("UNOWN", 201);
		pokemonIdByName.put("WOBBUFFET", 202);
		pokemonIdByName.put("GIRAFARIG", 203);
		pokemonIdByName.put("PINECO", 204);
		pokemonIdByName.put("FORRETRESS", 205);
		pokemonIdByName.put("DUNSPARCE", 206);
		pokemonIdByName.put("GLIGAR", 207);
		pokemonIdByName.put("STEELIX", 208);
		pokemonIdByName.put("SNUBBULL", 209);
		pokemonIdByName.put("GRANBULL", 210);
		pokemonIdByName.put("QWILFISH", 211);
		pokemonIdByName.put("SCIZOR", 212);
		pokemonIdByName.put("SHUCKLE", 213);
		pokemonIdByName.put("HERACROSS", 214);
		pokemonIdByName.put("SNEASEL", 215);
		pokemonIdByName.put("TEDDIURSA", 216);
		pokemonIdByName.put("URSARING", 217);
		pokemonIdByName.put("SLUGMA", 218);
		pokemonIdByName.put("MAGCARGO", 219);
		pokemonIdByName.put("SWINUB", 220);
		pokemonIdByName.put("PILOSWINE", 221);
		pokemonIdByName.put("CORSOLA", 222);
		pokemonIdByName.put("REMORAID", 223);
		pokemonIdByName.put("OCTILLERY", 224);
		pokemonIdByName.put("DELIBIRD", 225);
		pokemonIdByName.put("MANTINE", 226);
		pokemonIdByName.put("SKARMORY", 227);
		pokemonIdByName.put("HOUNDOUR", 228);
		pokemonIdByName.put("HOUNDOOM", 229);
		pokemonIdByName.put("KINGDRA", 230);
		pokemonIdByName.put("PHANPY", 231);
		pokemonIdByName.put("DONPHAN", 232);
		pokemonIdByName.put("PORYGON2", 233);
		pokemonIdByName.put("STANTLER", 234);
		pokemonIdByName.put("SMEARGLE", 235);
		pokemonIdByName.put("TYROGUE", 236);
		pokemonIdByName.put("HITMONTOP", 237);
		pokemonIdByName.put("SMOOCHUM", 238);
		pokemonIdByName.put("ELEKID", 239);
		pokemonIdByName.put("MAGBY", 240);
		pokemonIdByName.put("MILTANK", 241);
		pokemonIdByName.put("BLISSEY", 242);
		pokemonIdByName.put("RAIKOU", 243);
		pokemonIdByName.put("ENTEI", 244);
		pokemonIdByName.put("SUICUNE", 245);
		pokemonIdByName.put("LARVITAR", 246);
		pokemonIdByName.put("PUPITAR", 247);
		pokemonIdByName.put("TYRANITAR", 248);
		pokemonIdByName.put("LUGIA", 249);
		// The hyphen is part of the key. Input must include it, because "HOOH" has no entry and
		// returns -1.
		pokemonIdByName.put("HO-OH", 250);
		pokemonIdByName.put("CELEBI", 251);
		pokemonIdByName.put("TREECKO", 252);
		pokemonIdByName.put("GROVYLE", 253);
		pokemonIdByName.put("SCEPTILE", 254);
		pokemonIdByName.put("TORCHIC", 255);
		pokemonIdByName.put("COMBUSKEN", 256);
		pokemonIdByName.put("BLAZIKEN", 257);
		pokemonIdByName.put("MUDKIP", 258);
		pokemonIdByName.put("MARSHTOMP", 259);
		pokemonIdByName.put("SWAMPERT", 260);
		pokemonIdByName.put("POOCHYENA", 261);
		pokemonIdByName.put("MIGHTYENA", 262);
		pokemonIdByName.put("ZIGZAGOON", 263);
		pokemonIdByName.put("LINOONE", 264);
		pokemonIdByName.put("WURMPLE", 265);
		pokemonIdByName.put("SILCOON", 266);
		pokemonIdByName.put("BEAUTIFLY", 267);
		pokemonIdByName.put("CASCOON", 268);
		pokemonIdByName.put("DUSTOX", 269);
		pokemonIdByName.put("LOTAD", 270);
		pokemonIdByName.put("LOMBRE", 271);
		pokemonIdByName.put("LUDICOLO", 272);
		pokemonIdByName.put("SEEDOT", 273);
		pokemonIdByName.put("NUZLEAF", 274);
		pokemonIdByName.put("SHIFTRY", 275);
		pokemonIdByName.put("TAILLOW", 276);
		pokemonIdByName.put("SWELLOW", 277);
		pokemonIdByName.put("WINGULL", 278);
		pokemonIdByName.put("PELIPPER", 279);
		pokemonIdByName.put("RALTS", 280);
		pokemonIdByName.put("KIRLIA", 281);
		pokemonIdByName.put("GARDEVOIR", 282);
		pokemonIdByName.put("SURSKIT", 283);
		pokemonIdByName.put("MASQUERAIN", 284);
		pokemonIdByName.put("SHROOMISH", 285);
		pokemonIdByName.put("BRELOOM", 286);
		pokemonIdByName.put("SLAKOTH", 287);
		pokemonIdByName.put("VIGOROTH", 288);
		pokemonIdByName.put("SLAKING", 289);
		pokemonIdByName.put("NINCADA", 290);
		pokemonIdByName.put("NINJASK", 291);
		pokemonIdByName.put("SHEDINJA", 292);
		pokemonIdByName.put("WHISMUR", 293);
		pokemonIdByName.put("LOUDRED", 294);
		pokemonIdByName.put("EXPLOUD", 295);
		pokemonIdByName.put("MAKUHITA", 296);
		pokemonIdByName.put("HARIYAMA", 297);
		pokemonIdByName.put("AZURILL", 298);
		pokemonIdByName.put("NOSEPASS", 299);
		pokemonIdByName.put("SKITTY", 300);
		pokemonIdByName.put("DELCATTY", 301);
		pokemonIdByName.put("SABLEYE", 302);
		pokemonIdByName.put("MAWILE", 303);
		pokemonIdByName.put("ARON", 304);
		pokemonIdByName.put("LAIRON", 305);
		pokemonIdByName.put("AGGRON", 306);
		pokemonIdByName.put("MEDITITE", 307);
		pokemonIdByName.put("MEDICHAM", 308);
		pokemonIdByName.put("ELECTRIKE", 309);
		pokemonIdByName.put("MANECTRIC", 310);
		pokemonIdByName.put("PLUSLE", 311);
		pokemonIdByName.put("MINUN", 312);
		pokemonIdByName.put("VOLBEAT", 313);
		pokemonIdByName.put("ILLUMISE", 314);
		pokemonIdByName.put("ROSELIA", 315);
		pokemonIdByName.put("GULPIN", 316);
		pokemonIdByName.put("SWALOT", 317);
		pokemonIdByName.put("CARVANHA", 318);
		pokemonIdByName.put("SHARPEDO", 319);
		pokemonIdByName.put("WAILMER", 320);
		pokemonIdByName.put("WAILORD", 321);
		pokemonIdByName.put("NUMEL", 322);
		pokemonIdByName.put("CAMERUPT", 323);
		pokemonIdByName.put("TORKOAL", 324);
		pokemonIdByName.put("SPOINK", 325);
		pokemonIdByName.put("GRUMPIG", 326);
		pokemonIdByName.put("SPINDA", 327);
		pokemonIdByName.put("TRAPINCH", 328);
		pokemonIdByName.put("VIBRAVA", 329);
		pokemonIdByName.put("FLYGON", 330);
		pokemonIdByName.put("CACNEA", 331);
		pokemonIdByName.put("CACTURNE", 332);
		pokemonIdByName.put("SWABLU", 333);
		pokemonIdByName.put("ALTARIA", 334);
		pokemonIdByName.put("ZANGOOSE", 335);
		pokemonIdByName.put("SEVIPER", 336);
		pokemonIdByName.put("LUNATONE", 337);
		pokemonIdByName.put("SOLROCK", 338);
		pokemonIdByName.put("BARBOACH", 339);
		pokemonIdByName.put("WHISCASH", 340);
		pokemonIdByName.put("CORPHISH", 341);
		pokemonIdByName.put("CRAWDAUNT", 342);
		pokemonIdByName.put("BALTOY", 343);
		pokemonIdByName.put("CLAYDOL", 344);
		pokemonIdByName.put("LILEEP", 345);
		pokemonIdByName.put("CRADILY", 346);
		pokemonIdByName.put("ANORITH", 347);
		pokemonIdByName.put("ARMALDO", 348);
		pokemonIdByName.put("FEEBAS", 349);
		pokemonIdByName.put("MILOTIC", 350);
		pokemonIdByName.put("CASTFORM", 351);
		pokemonIdByName.put("KECLEON", 352);
		pokemonIdByName.put("SHUPPET", 353);
		pokemonIdByName.put("BANETTE", 354);
		pokemonIdByName.put("DUSKULL", 355);
		pokemonIdByName.put("DUSCLOPS", 356);
		pokemonIdByName.put("TROPIUS", 357);
		pokemonIdByName.put("CHIMECHO", 358);
		pokemonIdByName.put("ABSOL", 359);
		pokemonIdByName.put("WYNAUT", 360);
		pokemonIdByName.put("SNORUNT", 361);
		pokemonIdByName.put("GLALIE", 362);
		pokemonIdByName.put("SPHEAL", 363);
		pokemonIdByName.put("SEALEO", 364);
		pokemonIdByName.put("WALREIN", 365);
		pokemonIdByName.put("CLAMPERL", 366);
		pokemonIdByName.put("HUNTAIL", 367);
		pokemonIdByName.put("GOREBYSS", 368);
		pokemonIdByName.put("RELICANTH", 369);
		pokemonIdByName.put("LUVDISC", 370);
		pokemonIdByName.put("BAGON", 371);
		pokemonIdByName.put("SHELGON", 372);
		pokemonIdByName.put("SALAMENCE", 373);
		pokemonIdByName.put("BELDUM", 374);
		pokemonIdByName.put("METANG", 375);
		pokemonIdByName.put("METAGROSS", 376);
		pokemonIdByName.put("REGIROCK", 377);
		pokemonIdByName.put("REGICE", 378);
		pokemonIdByName.put("REGISTEEL", 379);
		pokemonIdByName.put("LATIAS", 380);
		pokemonIdByName.put("LATIOS", 381);
		pokemonIdByName.put("KYOGRE", 382);
		pokemonIdByName.put("GROUDON", 383);
		pokemonIdByName.put("RAYQUAZA", 384);
		pokemonIdByName.put("JIRACHI", 385);
		pokemonIdByName.put("DEOXYS", 386);
		pokemonIdByName.put("TURTWIG", 387);
		pokemonIdByName.put("GROTLE", 388);
		pokemonIdByName.put("TORTERRA", 389);
		pokemonIdByName.put("CHIMCHAR", 390);
		pokemonIdByName.put("MONFERNO", 391);
		pokemonIdByName.put("INFERNAPE", 392);
		pokemonIdByName.put("PIPLUP", 393);
		pokemonIdByName.put("PRINPLUP", 394);
		pokemonIdByName.put("EMPOLEON", 395);
		pokemonIdByName.put("STARLY", 396);
		pokemonIdByName.put("STARAVIA", 397);
		pokemonIdByName.put("STARAPTOR", 398);
		pokemonIdByName.put("BIDOOF", 399);
		pokemonIdByName.put("BIBAREL", 400);
		pokemonIdByName.put("KRICKETOT", 401);
		pokemonIdByName.put("KRICKETUNE", 402);
		pokemonIdByName.put("SHINX", 403);
		pokemonIdByName.put("LUXIO", 404);
		pokemonIdByName.put("LUXRAY", 405);
		pokemonIdByName.put("BUDEW", 406);
		pokemonIdByName.put("ROSERADE", 407);
		pokemonIdByName.put("CRANIDOS", 408);
		pokemonIdByName.put("RAMPARDOS", 409);
		pokemonIdByName.put("SHIELDON", 410);
		pokemonIdByName.put("BASTIODON", 411);
		pokemonIdByName.put("BURMY", 412);
		pokemonIdByName.put("WORMADAM", 413);
		pokemonIdByName.put("MOTHIM", 414);
		pokemonIdByName.put("COMBEE", 415);
		pokemonIdByName.put("VESPIQUEN", 416);
		pokemonIdByName.put("PACHIRISU", 417);
		pokemonIdByName.put("BUIZEL", 418);
		pokemonIdByName.put("FLOATZEL", 419);
		pokemonIdByName.put("CHERUBI", 420);
		pokemonIdByName.put("CHERRIM", 421);
		pokemonIdByName.put("SHELLOS", 422);
		pokemonIdByName.put("GASTRODON", 423);
		pokemonIdByName.put("AMBIPOM", 424);
		pokemonIdByName.put("DRIFLOON", 425);
		pokemonIdByName.put("DRIFBLIM", 426);
		pokemonIdByName.put("BUNEARY", 427);
		pokemonIdByName.put("LOPUNNY", 428);
		pokemonIdByName.put("MISMAGIUS", 429);
		pokemonIdByName.put("HONCHKROW", 430);
		pokemonIdByName.put("GLAMEOW", 431);
		pokemonIdByName.put("PURUGLY", 432);
		pokemonIdByName.put("CHINGLING", 433);
		pokemonIdByName.put("STUNKY", 434);
		pokemonIdByName.put("SKUNTANK", 435);
		pokemonIdByName.put("BRONZOR", 436);
		pokemonIdByName.put("BRONZONG", 437);
		pokemonIdByName.put("BONSLY", 438);
		// Only this spaced, dotted spelling is stored for 439. An underscore variant like the ones
		// given for 83 and 122 would miss and return -1.
		pokemonIdByName.put("MIME JR.", 439);
		pokemonIdByName.put("HAPPINY", 440);
		pokemonIdByName.put("CHATOT", 441);
		pokemonIdByName.put("SPIRITOMB", 442);
		pokemonIdByName.put("GIBLE", 443);
		pokemonIdByName.put("GABITE", 444);
		pokemonIdByName.put("GARCHOMP", 445);
		pokemonIdByName.put("MUNCHLAX", 446);
		pokemonIdByName.put("RIOLU", 447);
		pokemonIdByName.put("LUCARIO", 448);
		pokemonIdByName.put("HIPPOPOTAS", 449);
		pokemonIdByName.put("HIPPOWDON", 450);
		pokemonIdByName.put("SKORUPI", 451);
		pokemonIdByName.put("DRAPION", 452);
		pokemonIdByName.put("CROAGUNK", 453);
		pokemonIdByName.put("TOXICROAK", 454);
		pokemonIdByName.put("CARNIVINE", 455);
		pokemonIdByName.put("FINNEON", 456);
		pokemonIdByName.put("LUMINEON", 457);
		pokemonIdByName.put("MANTYKE", 458);
		pokemonIdByName.put("SNOVER", 459);
		pokemonIdByName.put("ABOMASNOW", 460);
		pokemonIdByName.put("WEAVILE", 461);
		pokemonIdByName.put("MAGNEZONE", 462);
		pokemonIdByName.put("LICKILICKY", 463);
		pokemonIdByName.put("RHYPERIOR", 464);
		pokemonIdByName.put("TANGROWTH", 465);
		pokemonIdByName.put("ELECTIVIRE", 466);
		pokemonIdByName.put("MAGMORTAR", 467);
		pokemonIdByName.put("TOGEKISS", 468);
		pokemonIdByName.put("YANMEGA", 469);
		pokemonIdByName.put("LEAFEON", 470);
		pokemonIdByName.put("GLACEON", 471);
		pokemonIdByName.put("GLISCOR", 472);
		pokemonIdByName.put("MAMOSWINE", 473);
		// The hyphen is part of the key, as with 250.
		pokemonIdByName.put("PORYGON-Z", 474);
		pokemonIdByName.put("GALLADE", 475);
		pokemonIdByName.put("PROBOPASS", 476);
		pokemonIdByName.put("DUSKNOIR", 477);
		pokemonIdByName.put("FROSLASS", 478);
		pokemonIdByName.put("ROTOM", 479);
		pokemonIdByName.put("UXIE", 480);
		pokemonIdByName.put("MESPRIT", 481);
		pokemonIdByName.put("AZELF", 482);
		pokemonIdByName.put("DIALGA", 483);
		pokemonIdByName.put("PALKIA", 484);
		pokemonIdByName.put("HEATRAN", 485);
		pokemonIdByName.put("REGIGIGAS", 486);
		pokemonIdByName.put("GIRATINA", 487);
		pokemonIdByName.put("CRESSELIA", 488);
		pokemonIdByName.put("PHIONE", 489);
		pokemonIdByName.put("MANAPHY", 490);
		pokemonIdByName.put("DARKRAI", 491);
		pokemonIdByName.put("SHAYMIN", 492);
		pokemonIdByName.put("ARCEUS", 493);
		pokemonIdByName.put("VICTINI", 494);
		pokemonIdByName.put("SNIVY", 495);
		pokemonIdByName.put("SERVINE", 496);
		pokemonIdByName.put("SERPERIOR", 497);
		pokemonIdByName.put("TEPIG", 498);
		pokemonIdByName.put("PIGNITE", 499);
		pokemonIdByName.put("EMBOAR", 500);
		pokemonIdByName.put("OSHAWOTT", 501);
		pokemonIdByName.put("DEWOTT", 502);
		pokemonIdByName.put("SAMUROTT", 503);
		pokemonIdByName.put("PATRAT", 504);
		pokemonIdByName.put("WATCHOG", 505);
		pokemonIdByName.put("LILLIPUP", 506);
		pokemonIdByName.put("HERDIER", 507);
		pokemonIdByName.put("STOUTLAND", 508);
		pokemonIdByName.put("PURRLOIN", 509);
		pokemonIdByName.put("LIEPARD", 510);
		pokemonIdByName.put("PANSAGE", 511);
		pokemonIdByName.put("SIMISAGE", 512);
		pokemonIdByName.put("PANSEAR", 513);
		pokemonIdByName.put("SIMISEAR", 514);
		pokemonIdByName.put("PANPOUR", 515);
		pokemonIdByName.put("SIMIPOUR", 516);
		pokemonIdByName.put("MUNNA", 517);
		pokemonIdByName.put("MUSHARNA", 518);
		pokemonIdByName.put("PIDOVE", 519);
		pokemonIdByName.put("TRANQUILL", 520);
		pokemonIdByName.put("UNFEZANT", 521);
		pokemonIdByName.put("BLITZLE", 522);
		pokemonIdByName.put("ZEBSTRIKA", 523);
		pokemonIdByName.put("ROGGENROLA", 524);
		pokemonIdByName.put("BOLDORE", 525);
		pokemonIdByName.put("GIGALITH", 526);
		pokemonIdByName.put("WOOBAT", 527);
		pokemonIdByName.put("SWOOBAT", 528);
		pokemonIdByName.put("DRILBUR", 529);
		pokemonIdByName.put("EXCADRILL", 530);
		pokemonIdByName.put("AUDINO", 531);
		pokemonIdByName.put("TIMBURR", 532);
		pokemonIdByName.put("GURDURR", 533);
		pokemonIdByName.put("CONKELDURR", 534);
		pokemonIdByName.put("TYMPOLE", 535);
		pokemonIdByName.put("PALPITOAD", 536);
		pokemonIdByName.put("SEISMITOAD", 537);
		pokemonIdByName.put("THROH", 538);
		pokemonIdByName.put("SAWK", 539);
		pokemonIdByName.put("SEWADDLE", 540);
		pokemonIdByName.put("SWADLOON", 541);
		pokemonIdByName.put("LEAVANNY", 542);
		pokemonIdByName.put("VENIPEDE", 543);
		pokemonIdByName.put("WHIRLIPEDE", 544);
		pokemonIdByName.put("SCOLIPEDE", 545);
		pokemonIdByName.put("COTTONEE", 546);
		pokemonIdByName.put("WHIMSICOTT", 547);
		pokemonIdByName.put("PETILIL", 548);
		pokemonIdByName.put("LILLIGANT", 549);
		pokemonIdByName.put("BASCULIN", 550);
		pokemonIdByName.put("SANDILE", 551);
		pokemonIdByName.put("KROKOROK", 552);
		pokemonIdByName.put("KROOKODILE", 553);
		pokemonIdByName.put("DARUMAKA", 554);
		pokemonIdByName.put("DARMANITAN", 555);
		pokemonIdByName.put("MARACTUS", 556);
		pokemonIdByName.put("DWEBBLE", 557);
		pokemonIdByName.put("CRUSTLE", 558);
		pokemonIdByName.put("SCRAGGY", 559);
		pokemonIdByName.put("SCRAFTY", 560);
		pokemonIdByName.put("SIGILYPH", 561);
		pokemonIdByName.put("YAMASK", 562);
		pokemonIdByName.put("COFAGRIGUS", 563);
		pokemonIdByName.put("TIRTOUGA", 564);
		pokemonIdByName.put("CARRACOSTA", 565);
		pokemonIdByName.put("ARCHEN", 566);
		pokemonIdByName.put("ARCHEOPS", 567);
		pokemonIdByName.put("TRUBBISH", 568);
		pokemonIdByName.put("GARBODOR", 569);
		pokemonIdByName.put("ZORUA", 570);
		pokemonIdByName.put("ZOROARK", 571);
		pokemonIdByName.put("MINCCINO", 572);
		pokemonIdByName.put("CINCCINO", 573);
		pokemonIdByName.put("GOTHITA", 574);
		pokemonIdByName.put("GOTHORITA", 575);
		pokemonIdByName.put("GOTHITELLE", 576);
		pokemonIdByName.put("SOLOSIS", 577);
		pokemonIdByName.put("DUOSION", 578);
		pokemonIdByName.put("REUNICLUS", 579);
		pokemonIdByName.put("DUCKLETT", 580);
		pokemonIdByName.put("SWANNA", 581);
		pokemonIdByName.put("VANILLITE", 582);
		pokemonIdByName.put("VANILLISH", 583);
		pokemonIdByName.put("VANILLUXE", 584);
		pokemonIdByName.put("DEERLING", 585);
		pokemonIdByName.put("SAWSBUCK", 586);
		pokemonIdByName.put("EMOLGA", 587);
		pokemonIdByName.put("KARRABLAST", 588);
		pokemonIdByName.put("ESCAVALIER", 589);
		pokemonIdByName.put("FOONGUS", 590);
		pokemonIdByName.put("AMOONGUSS", 591);
		pokemonIdByName.put("FRILLISH", 592);
		pokemonIdByName.put("JELLICENT", 593);
		pokemonIdByName.put("ALOMOMOLA", 594);
		pokemonIdByName.put("JOLTIK", 595);
		pokemonIdByName.put("GALVANTULA", 596);
		pokemonIdByName.put("FERROSEED", 597);
		pokemonIdByName.put("FERROTHORN", 598);
		pokemonIdByName.put("KLINK", 599);
		pokemonIdByName.put("KLANG", 600);
		pokemonIdByName.put("KLINKLANG", 601);
		pokemonIdByName.put("TYNAMO", 602);
		pokemonIdByName.put("EELEKTRIK", 603);
		pokemonIdByName.put("EELEKTROSS", 604);
		pokemonIdByName.put("ELGYEM", 605);
		pokemonIdByName.put("BEHEEYEM", 606);
		pokemonIdByName.put("LITWICK", 607);
		pokemonIdByName.put("LAMPENT", 608);
		pokemonIdByName.put("CHANDELURE", 609);
		pokemonIdByName.put("AXEW", 610);
		pokemonIdByName.put("FRAXURE", 611);
		pokemonIdByName.put("HAXORUS", 612);
		pokemonIdByName.put("CUBCHOO", 613);
		pokemonIdByName.put("BEARTIC", 614);
		pokemonIdByName.put("CRYOGONAL", 615);
		pokemonIdByName.put("SHELMET", 616);
		pokemonIdByName.put("ACCELGOR", 617);
		pokemonIdByName.put("STUNFISK", 618);
		pokemonIdByName.put("MIENFOO", 619);
		pokemonIdByName.put("MIENSHAO", 620);
		pokemonIdByName.put("DRUDDIGON", 621);
		pokemonIdByName.put("GOLETT", 622);
		pokemonIdByName.put("GOLURK", 623);
		pokemonIdByName.put("PAWNIARD", 624);
		pokemonIdByName.put("BISHARP", 625);
		pokemonIdByName.put("BOUFFALANT", 626);
		pokemonIdByName.put("RUFFLET", 627);
		pokemonIdByName.put("BRAVIARY", 628);
		pokemonIdByName.put("VULLABY", 629);
		pokemonIdByName.put("MANDIBUZZ", 630);
		pokemonIdByName.put("HEATMOR", 631);
		pokemonIdByName.put("DURANT", 632);
		pokemonIdByName.put("DEINO", 633);
		pokemonIdByName.put("ZWEILOUS", 634);
		pokemonIdByName.put("HYDREIGON", 635);
		pokemonIdByName.put("LARVESTA", 636);
		pokemonIdByName.put("VOLCARONA", 637);
		pokemonIdByName.put("COBALION", 638);
		pokemonIdByName.put("TERRAKION", 639);
		pokemonIdByName.put("VIRIZION", 640);
		pokemonIdByName.put("TORNADUS", 641);
		pokemonIdByName.put("THUNDURUS", 642);
		pokemonIdByName.put("RESHIRAM", 643);
		pokemonIdByName.put("ZEKROM", 644);
		pokemonIdByName.put("LANDORUS", 645);
		pokemonIdByName.put("KYUREM", 646);
		pokemonIdByName.put("KELDEO", 647);
		pokemonIdByName.put("MELOETTA", 648);
		pokemonIdByName.put("GENESECT", 649);
		pokemonIdByName.put("CHESPIN", 650);
		pokemonIdByName.put("QUILLADIN", 651);
		pokemonIdByName.put("CHESNAUGHT", 652);
		pokemonIdByName.put("FENNEKIN", 653);
		pokemonIdByName.put("BRAIXEN", 654);
		pokemonIdByName.put("DELPHOX", 655);
		pokemonIdByName.put("FROAKIE", 656);
		pokemonIdByName.put("FROGADIER", 657);
		pokemonIdByName.put("GRENINJA", 658);
		pokemonIdByName.put("BUNNELBY", 659);
		pokemonIdByName.put("DIGGERSBY", 660);
		pokemonIdByName.put("FLETCHLING", 661);
		pokemonIdByName.put("FLETCHINDER", 662);
		pokemonIdByName.put("TALONFLAME", 663);
		pokemonIdByName.put("SCATTERBUG", 664);
		pokemonIdByName.put("SPEWPA", 665);
		pokemonIdByName.put("VIVILLON", 666);
		pokemonIdByName.put("LITLEO", 667);
		pokemonIdByName.put("PYROAR", 668);
		pokemonIdByName.put("FLAB\u00c9B\u00c9", 669);
		pokemonIdByName.put("FLOETTE", 670);
		pokemonIdByName.put("FLORGES", 671);
		pokemonIdByName.put("SKIDDO", 672);
		pokemonIdByName.put("GOGOAT", 673);
		pokemonIdByName.put("PANCHAM", 674);
		pokemonIdByName.put("PANGORO", 675);
		pokemonIdByName.put("FURFROU", 676);
		pokemonIdByName.put("ESPURR", 677);
		pokemonIdByName.put("MEOWSTIC", 678);
		pokemonIdByName.put("HONEDGE", 679);
		pokemonIdByName.put("DOUBLADE", 680);
		pokemonIdByName.put("AEGISLASH", 681);
		pokemonIdByName.put("SPRITZEE", 682);
		pokemonIdByName.put("AROMATISSE", 683);
		pokemonIdByName.put("SWIRLIX", 684);
		pokemonIdByName.put("SLURPUFF", 685);
		pokemonIdByName.put("INKAY", 686);
		pokemonIdByName.put("MALAMAR", 687);
		pokemonIdByName.put("BINACLE", 688);
		pokemonIdByName.put("BARBARACLE", 689);
		pokemonIdByName.put("SKRELP", 690);
		pokemonIdByName.put("DRAGALGE", 691);
		pokemonIdByName.put("CLAUNCHER", 692);
		pokemonIdByName.put("CLAWITZER", 693);
		pokemonIdByName.put("HELIOPTILE", 694);
		pokemonIdByName.put("HELIOLISK", 695);
		pokemonIdByName.put("TYRUNT", 696);
		pokemonIdByName.put("TYRANTRUM", 697);
		pokemonIdByName.put("AMAURA", 698);
		pokemonIdByName.put("AURORUS", 699);
		pokemonIdByName.put("SYLVEON", 700);
		pokemonIdByName.put("HAWLUCHA", 701);
		pokemonIdByName.put("DEDENNE", 702);
		pokemonIdByName.put("CARBINK", 703);
		pokemonIdByName.put("GOOMY", 704);
		pokemonIdByName.put("SLIGGOO", 705);
		pokemonIdByName.put("GOODRA", 706);
		pokemonIdByName.put("KLEFKI", 707);
		pokemonIdByName.put("PHANTUMP", 708);
		pokemonIdByName.put("TREVENANT", 709);
		pokemonIdByName.put("PUMPKABOO", 710);
		pokemonIdByName.put("GOURGEIST", 711);
		pokemonIdByName.put("BERGMITE", 712);
		pokemonIdByName.put("AVALUGG", 713);
		pokemonIdByName.put("NOIBAT", 714);
		pokemonIdByName.put("NOIVERN", 715);
		pokemonIdByName.put("XERNEAS", 716);
		pokemonIdByName.put("YVELTAL", 717);
		pokemonIdByName.put("ZYGARDE", 718);
		pokemonIdByName.put("DIANCIE", 719);
		pokemonIdByName.put("HOOPA", 720);
		pokemonIdByName.put("VOLCANION", 721);
	}

	/**
	 * Formats the time until expirationTime, an epoch-millisecond instant, as "Xm Ys" relative to
	 * the current clock. The result is computed fresh on every call, so repeated calls count down.
	 */
	public static String formatTimeLeft(long expirationTime) {
        String dif;
        long current_time = System.currentTimeMillis();
        // An expiry at or before now yields "0s", so the text never shows a negative or garbled
        // duration.
        if(current_time >= expirationTime)
            dif = "0s";
        else{
            // The remaining duration is loaded into a calendar as if it were an instant after the
            // epoch. GMT keeps the field values free of any local zone offset. For example, 125000
            // ms left reads MINUTE 2 and SECOND 5, giving "2m 5s". Only the minute and second
            // fields are read.
            Calendar diff = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
            diff.setTimeInMillis(expirationTime-current_time);
            dif = diff.get(Calendar.MINUTE) + "m " + diff.get(Calendar.SECOND) +"s";
        }
        return dif;
    }
	
	/**
	 * Same countdown as formatTimeLeft, but it returns a single total-seconds figure. It also
	 * returns "?" when the sighting has no known expiry.
	 */
	public static String formatTimeLeftOrUnknown(long expirationTime) {
        String dif;
        // PokemonSighting.UNSET_VALUE marks a sighting whose expiry was never filled in. It is
        // checked before any arithmetic so the sentinel is never treated as a real time.
        if(expirationTime == PokemonSighting.UNSET_VALUE) {
        	dif = "?";
        } else {
            long current_time = System.currentTimeMillis();
            if(current_time >= expirationTime)
                dif = "0s";
            else{
                Calendar diff = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
                diff.setTimeInMillis(expirationTime-current_time);
                // The minute and second fields are folded into one number of seconds. With 125000
                // ms left: 60*2 + 5 = 125, so the result is "125s". Because only those two fields
                // are used, the value stays between 0 and 3599.
                dif = (60*diff.get(Calendar.MINUTE)+diff.get(Calendar.SECOND)) + "s";
            }
        }
        return dif;
    }

	/**
	 * Great-circle distance in metres between two points on a sphere of radius 6371 km, using the
	 * haversine formula. Note the argument order: both latitudes come first, then both longitudes.
	 * Swapping a latitude with a longitude silently gives a different distance. Example: two
	 * points on the same meridian 0.001° of latitude apart give about 111 m.
	 */
	public static double distanceMeters(double lat1, double lat2, double lng1, double lng2) {

	    double earthRadius = 6371; //kilometers
	    Double dLat = Math.toRadians((lat2-lat1));
	    Double dLng = Math.toRadians((lng2-lng1));
	    // Haversine term: sin²(Δlat/2) plus cos(lat1)·cos(lat2)·sin²(Δlng/2). For points on the
	    // same meridian the second part is zero, because sin(0) = 0.
	    Double a = Math.sin(dLat/2) * Math.sin(dLat/2) + Math.cos(Math.toRadians(lat1)) 
	    * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng/2) * Math.sin(dLng/2);
	    // The atan2 form gives the central angle in radians and stays numerically steady when a is
	    // near 0 or 1. For the 0.001° example, c ≈ 1.745e-5 rad, and 6371 × c ≈ 0.1112 km.
	    Double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1-a));
	    Double dist = earthRadius * c;

	    // Converts kilometres to metres. The square root of the squared value plus a zero term
	    // returns that same non-negative number, so 0.1112 km becomes about 111.2 m.
	    return Math.sqrt(Math.pow(dist*1000,2) + Math.pow(0,2));
	}

	/**
	 * Builds an axis-aligned box around point as two corners. Index 0 holds the minimum latitude
	 * and longitude, and index 1 holds the maximum. Callers that read the list by position depend
	 * on this order. The half-size grows linearly with stepLimit and with searchRadiusScale.
	 */
	public static ArrayList<GeoPoint> getSearchBounds(GeoPoint point, int stepLimit) {
		ArrayList<GeoPoint> bounds = new ArrayList<GeoPoint>();

		// Base distance before scaling. With stepLimit 2: 2*3*8.0 = 48.0. A stepLimit of 0
		// collapses both corners onto point.
		double d = (stepLimit * 3) * 8.0;
		// The north-south offset does not depend on latitude. With d = 48.0: 98.9 / 110574 × 48 ≈
		// 0.04293 degrees.
		double dist_y = searchRadiusScale/110574 * d;
		// The east-west offset is divided by cos(latitude), so it widens away from the equator.
		// With d = 48.0 at latitude 0 it is 4747.2 / 111320 ≈ 0.04265 degrees. At latitude 60 the
		// cosine is 0.5, so it doubles to ≈ 0.0853. Near ±90 the cosine approaches zero and the
		// offset grows without bound.
		double dist_x = d * (searchRadiusScale/(111320*Math.cos(Math.toRadians(point.latitude))));
		
		// Subtracting both offsets gives the south-west corner, and adding them gives the
		// north-east corner.
		GeoPoint sp1 = new GeoPoint(point.latitude-dist_y, point.longitude-dist_x);
		GeoPoint sp2 = new GeoPoint(point.latitude+dist_y, point.longitude+dist_x);
		
		bounds.add(sp1);
		bounds.add(sp2);


		return bounds;
	}

	/**
	 * Four-corner version of the box, used as a map polygon. It uses stepLimit+1, so it is always
	 * one step larger than getSearchBounds for the same input. With stepLimit 2: d = 3*3*8.0 =
	 * 72.0, and the north-south offset ≈ 0.00089442 × 72 ≈ 0.0644 degrees.
	 */
	public static ArrayList<LatLng> getSearchPolygon(GeoPoint point, int stepLimit) {
		ArrayList<LatLng> bounds = new ArrayList<LatLng>();

		double d = (stepLimit+1) * 3 * 8.0;
		double dist_y = searchRadiusScale/110574 * d;
		double dist_x = d * (searchRadiusScale/(111320*Math.cos(Math.toRadians(point.latitude))));
		
		// Corners are added in order south-west, south-east, north-east, north-west. Consecutive
		// points therefore trace the outline without crossing, which a polygon drawn from this
		// list relies on.
		LatLng sp1 = new LatLng(point.latitude-dist_y, point.longitude-dist_x);
		LatLng sp2 = new LatLng(point.latitude-dist_y, point.longitude+dist_x);
		LatLng p1 = new LatLng(point.latitude+dist_y, point.longitude+dist_x);
		LatLng p2 = new LatLng(point.latitude+dist_y, point.longitude-dist_x);

		
		bounds.add(sp1);
		bounds.add(sp2);
		bounds.add(p1);
		bounds.add(p2);

		return bounds;
	}
	
	/**
	 * Retrieve a pokemon name by its number.
	 * @param id The number defined by PokeDex.
	 * @param context The application context.
	 * @return The name of the Pokemon with {@code id} i.e. 1 for Bulbasaur or 25 for Pikachu.
	 */
	public static String getPokemonName(int id, Context context) {
		// Looks up a string resource named "p" followed by the number, for example "p25" for 25,
		// in the app's own package. getString is then called with whatever id getIdentifier
		// returns.
		String pkg = context.getPackageName();
		int rid = context.getResources().getIdentifier("p" + id, "string", pkg);
		return context.getString(rid);
	}

	/**
	 * Retrieve a pokemon number by its name.
	 * @param name The name defined by PokeDex, case insensitive i.e. Bulbasaur, bulbasaur, PIKACHU, pikachu.
	 * @return The id of the Pokemon with {@code name} i.e. 1 for Bulbasaur or 25 for Pikachu. If {@code name} does not match a 
	 * PokeDex entry -1 is returned.
	 */
	public static int getPokemonId(String name) {
		// Uppercasing first makes the lookup case-insensitive against the all-uppercase keys. For
		// example, "pikachu" becomes "PIKACHU" and returns 25. A missing key gives a null Integer,
		// which is turned into -1 instead of being unboxed.
		name = name.toUpperCase();
		Integer result = pokemonIdByName.get(name);
		return result != null ? result : -1;
	}

	/**
	 * Resolves a resource id by name and type, such as "prefix_25" of type "drawable", within the
	 * app package. getIdentifier returns 0 for a name it cannot find. Any exception thrown during
	 * the lookup is printed and turned into -1.
	 */
	private static int getResourceId(String pVariableName, String pResourcename, Context context) {
		try {
			return context.getResources().getIdentifier(pVariableName, pResourcename, context.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			return -1;
		}
	}
	
	/**
	 * Check the system to know if a certain service is running.
	 * @param context The application context.
	 * @param serviceClass The class which implements the service.
	 * @return {@code true} if a service is running in the foreground that uses {@code serviceClass} class, {@code false} otherwise.
	 */
	public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
		// Scans the running services, with no cap on how many are listed, for one whose class name
		// equals serviceClass's name.
		ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
			// Both conditions must hold: a matching service running in the background does not
			// count, and the method returns false for it. The loop returns on the first match.
			if (serviceClass.getName().equals(service.service.getClassName()) &&
					service.foreground == true) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Retrieve the saved device's location as GeoPoint
	 * @param scanYourPosition whether to return the player's position or the point chosen on the map
	 * @return The location as a GeoPoint
	 */
	public static GeoPoint getSavedLocation(boolean scanYourPosition) {
		// Reads one of two positions cached on the SharedSettings singleton. true selects
		// playerPosition and false selects chosenScanPosition. The stored object is returned
		// as-is, so it holds whatever was last assigned there, including null if nothing was.
		GeoPoint gp;
		
		SharedSettings locationStore = SharedSettings.getInstance();

		if(scanYourPosition) {
			gp = locationStore.playerPosition;
		} else {
			gp = locationStore.chosenScanPosition;
		}

		return gp;		
	}
	
    /**
     * Check if device is connected to Internet and toast if it isn't
     * @param context
     */
   
    public static boolean checkInternetConnected(Context context) {
    	// Same connectivity test as isNetworkAvailable. When the test fails, it also shows a long,
    	// centred toast with red text before returning false.
    	boolean connected = false;
        	ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
	    // A null active network means no connection at all. isConnected then filters out networks
	    // that exist but are not yet usable.
	    connected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
	    
	    if(!connected) {
	    	Toast toast = Toast.makeText(context,context.getResources().getString(R.string.internet_unavailable),Toast.LENGTH_LONG);
	    	// The default toast layout's message TextView is fetched by the platform id
	    	// android.R.id.message so its colour can be changed. Centre gravity with zero offsets
	    	// places the toast in the middle of the screen.
	    	TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
	    	toast.setGravity(Gravity.CENTER, 0, 0);
	    	v.setTextColor(Color.RED);
	    	toast.show();
	    }
	    	
        return connected;
    }
    

    /**
     * Check if the device has an active network connection
     * @param context
     */
    
    public static boolean isNetworkAvailable(Context context) {
        // Reports whether an active network exists and is connected, without any user-visible side
        // effect. This makes it suitable for background checks where a toast would be out of
        // place.
        ConnectivityManager connectivityManager 
              = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }
  
	/**
	 * Writes each drawable named "prefix_N", for N from 1 to FilterProfileNew.POKEMON_COUNT, into
	 * the app's private file area as "N.png". It returns true only after every image has been
	 * written.
	 */
	public static boolean exportPokemonImages(Activity activity) {
		for(int i = 1; i <= FilterProfileNew.POKEMON_COUNT; i++) {
			String searchToken = "prefix_" + i;
			int targImage = getResourceId(searchToken, "drawable", activity);
			
			// Each image is decoded through the resource id found by getResourceId for the current
			// number.
			Bitmap bmp = BitmapFactory.decodeResource(activity.getResources(), targImage);
			FileOutputStream out;
			try {
				// MODE_PRIVATE creates or overwrites the file so only this app can read it.
				// Running the export again replaces the earlier files.
				out = activity.openFileOutput(i +".png", Context.MODE_PRIVATE);
				// PNG is lossless, so the quality argument 80 does not change the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 80, out);
				out.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				// The first failed open or write ends the export and returns false. Files written
				// for earlier numbers stay on disk.
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Create the notification for a pokemon.
	 * @param s The pokemon sighting.
	 * @param context The application context.
	 * @return The notification builder.
	 */
	public static NotificationCompat.Builder buildNotification(PokemonSighting s, Context context) {
		
		// Builds, but does not post, an alert for one sighting. Text comes from preferences and
		// string resources, sound comes from the active filter profile, and vibration comes from a
		// preference. Tapping the alert opens TabsActivity. The caller decides when and under
		// which id to show it.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		// The preference stores an index, defaulting to 1, into SettingsFragment.radiusMeters
		// rather than a distance. The value read from that list is the radius shown in the text.
		int radiusAlertIndex = sp.getInt("idRadiusAlert", 1);
		int radiusAlert = SettingsFragment.radiusMeters.get(radiusAlertIndex);
		// The unit text is "meters" only when this preference equals "meters", ignoring case. Any
		// other value, including the empty default, selects feet. The number itself is used
		// unchanged either way.
		String units = sp.getString("unit", "");
		 
		Resources res = context.getResources();
		String a = res.getString(R.string.a);
		String nearby = res.getString(R.string.is_nearby);
		String meters = res.getString(R.string.is_within);
		String disappear = res.getString(R.string.it_will_disappear_in);
		String unitString = units.equalsIgnoreCase("meters") ? res.getString(R.string.meters) : res.getString(R.string.feet);
		
		String msgTitle;
		String msgText;
		// A radius of -1 drops the distance clause, leaving only the disappear-in countdown. The
		// title is the same in both branches.
		if(radiusAlert != -1) {
			msgTitle = a + s.pokemonName + nearby;
			// Pieces are joined with no separators added here, so any spacing must come from the
			// string resources themselves.
			msgText = a + s.pokemonName + meters + radiusAlert +
					unitString + disappear +
				formatTimeLeftOrUnknown(s.expirationTime);
		} else {
			msgTitle = a + s.pokemonName + nearby;
			msgText = disappear +
				formatTimeLeftOrUnknown(s.expirationTime);	
		}	
		
		// CLEAR_TOP together with SINGLE_TOP brings an existing TabsActivity to the front instead
		// of stacking a new copy. The "scanservice" action lets the opened activity tell this
		// launch apart from others.
		Intent targetIntent = new Intent(context, TabsActivity.class);
		targetIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
		targetIntent.setAction("scanservice");
		// Request code 0 and flags 0 mean every alert shares one matching PendingIntent. Intents
		// that differ only in extras would resolve to the same one.
		PendingIntent targetActivity = PendingIntent.getActivity(context, 0, targetIntent, 0);
	    
		// The large icon is the cached sprite bitmap. The small status-bar icon is the drawable
		// named "prefix_<id>" resolved by getResourceId.
		Bitmap sprite = SpriteCache.getInstance(context).getSprite(s.pokemonId);
		NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
			           .setWhen(System.currentTimeMillis())
			           .setColor(Color.GREEN);
		builder.setLargeIcon(sprite);
		builder = builder
			           .setSmallIcon(getResourceId("prefix_" + s.pokemonId, "drawable", context))
			           .setContentTitle(msgTitle)
			           .setContentText(msgText);
		// Auto-cancel removes the alert once the user taps it.
		builder.setAutoCancel(true);
		// BigTextStyle lets the full message show when the alert is expanded. The collapsed view
		// uses the single-line content text.
		builder = builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msgText));

		builder.setContentIntent(targetActivity);
		
		ProfileListSingletonNew plSingleton = ProfileListSingletonNew.getInstance(context);	         
		// Sound choices are read from whichever filter profile is currently active. Changing the
		// active profile changes the sound of later alerts only.
		FilterProfileNew fpn = plSingleton.getProfile(plSingleton.getActiveProfile());

		String soundOn = sp.getString("alerts_sound", "");
		// Sound is added only when the global "alerts_sound" preference is "enabled", ignoring
		// case, and the profile does not mark this Pokémon as silent. Otherwise no sound is set on
		// the builder.
		if(soundOn.equalsIgnoreCase("enabled") && !fpn.isUsingNoneSound(s.pokemonId)) {
			if(fpn.isUsingDefaultSound(s.pokemonId)) {
				// For the default sound, the stored text "Pokemon Names" is a marker meaning "use
				// the per-Pokémon sound". It is also the fallback when the preference was never
				// saved. Any other stored value is parsed as a sound Uri.
				String uriDeafultSound = sp.getString("default_sound_uri", "Pokemon Names");
				if(uriDeafultSound.equals("Pokemon Names")) {
					Uri uri = getPokemonSoundUri(s.pokemonId, context);
			    	builder.setSound(uri);
				} else {
					Uri uri = Uri.parse(uriDeafultSound);
					builder.setSound(uri);	
				}
			} else if(fpn.isUsingPokemonNameSound(s.pokemonId)) {
				// A profile entry set to the name sound picks the bundled raw clip for this
				// number, just as the default-sound marker does.
				Uri uri = getPokemonSoundUri(s.pokemonId, context);
				builder.setSound(uri);
			} else {
				// Any remaining case uses the custom Uri text that the profile stores for this
				// Pokémon.
				Uri uri = Uri.parse(fpn.getSoundUri(s.pokemonId));
				builder.setSound(uri);
			}
		}
		String vibrateOn = sp.getString("alerts_vibration", "");
		if(vibrateOn.equalsIgnoreCase("enabled")) {
		    // In the platform's vibration pattern, the first value is the delay before starting.
		    // This means: wait 1000 ms, vibrate 750 ms, then pause 1000 ms.
		    builder.setVibrate(new long[] {1000, 750, 1000});
		}
			     
		return builder;
	}
	
	/**
	 * Given an Uri get the title
	 * @param uri
	 * @param context
	 * @return
	 */
	public static String getRingtoneTitle(String uri, Context context) {
		
		// Parses the stored Uri text, loads a Ringtone for it, and returns its display title. This
		// is typically used to show a chosen sound's name in settings.
		Ringtone r = RingtoneManager.getRingtone(context, Uri.parse(uri));
		return r.getTitle(context);
	}
	
	//returns the Uri of the raw sound resource for the given pokemon number
	private static Uri getPokemonSoundUri(int pokemonRef, Context context) {
		String uri = "android.resource://" + context.getPackageName() + "/raw/p"
	+ pokemonRef;
		return Uri.parse(uri); 
	}
	
	/**
	 * Split a pokemon time left in seconds (how long it lives) into HH MM SS.
	 * @param seconds The remaining life time of a pokemon.
	 * @return The pokemon lifetime in hours, minutes and seconds.
	 */
	public static Integer[] splitSeconds(final int seconds) {
		
		// Splits a count of seconds into hours, minutes and seconds, each wrapped into its clock
		// range. For example, 3725 gives 3725/60 = 62, then 62 % 60 = 2 minutes, 3725 % 60 = 5
		// seconds, and 3725/3600 = 1 hour, so the result is {1, 2, 5}.
		int rseconds = seconds;
		int minutes = (rseconds / 60);
		minutes = minutes % 60;
		rseconds = rseconds % 60;
		// Hours come from the original argument, not the reduced one, and wrap at 24. For example,
		// 90000 seconds gives 25 hours, which becomes 1. Whole days are dropped.
		int hours = (seconds / 3600);
		hours = hours % 24;		
		
		return new Integer[]{hours, minutes, rseconds};		
	}
	
	/**
	 * Generate a key for a nest. The key will be the same for nests that belong to the same radius level and position. 
	 * @param latitude The latitude of upper left corner of position of the nest.
	 * @param longitude The longitude of upper left corner of position of the nest.
	 * @param level The level of the radius the nest belong.
	 * @return A key for those nests that belong to the same radius level and position. 
	 */
	public static long makeKey(Double latitude, Double longitude, int level) {
		
		// The key text joins level, latitude and longitude with underscores using Java's default
		// number-to-text form. For example, level 1 at 40.5, -3.2 gives "1_40.5_-3.2". Only values
		// that print identically produce the same key, so tiny differences in the doubles give
		// different keys.
		String key = level + "_" + latitude + "_" + longitude;
		return hashString(key);
	}
	
	//Hash algorithm
	private static long hashString(String str){
		
	    // A polynomial string hash: starting from a fixed seed, each step multiplies by 31 and
	    // adds the next character's code. For "a": 31 × 1125899906842597 + 97 = 34902897112120604.
	    // Longer inputs overflow, and Java long arithmetic wraps silently, so the result can be
	    // any 64-bit value, including negatives.
	    long hash_value = 1125899906842597L;
	    int length = str.length();
	    for (int i = 0; i < length; i++) {
	        hash_value = 31 * hash_value + str.charAt(i);
	    }	    
	    return hash_value;
	}
	
	public static String sha1Hex(String s)
	{
	    // Encodes the text as UTF-8, digests it with SHA-1, and returns the 20-byte result as 40
	    // lowercase hex characters. The same input always gives the same string.
	    Charset charset = Charsets.UTF_8;

	    byte[] bytes;
	    if(s == null)
	        bytes = null;
	    else
	        bytes = s.getBytes(charset);

	    // getDigest creates a fresh MessageDigest for each call, so concurrent calls do not share
	    // digest state.
	    byte[] digested = DigestUtils.getDigest("SHA-1").digest(bytes);
	    char[] hex = Hex.encodeHex(digested);

	    return new String(hex);
	}
}
