// Stand-in for the maker's back-end server (cannot be had): the rules tables per category and their "compilation".
package com.ei.hcp.server.service;

import com.ei.hcp.BooleanResultWithMessage;
import com.ei.hcp.RuleCategory;
import com.ei.hcp.remoting.api.RulesAdminService;
import com.ei.hcp.remoting.dto.UserDTO;
import com.ei.hcp.server.store.Seed;
import com.ei.hcp.server.store.Store;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;

/**
 * Each category's rules file is kept in the store's documents. The default is a tab-separated
 * table (opens as a spreadsheet) built from the seed's [rules] rows; an upload replaces it.
 * Compilation stands in for the rules engine: any non-empty file is accepted.
 */
public class RulesAdminServiceImpl implements RulesAdminService {

	private final Store store;

	public RulesAdminServiceImpl(Store store) {
		this.store = store;
		try (Reader in = new InputStreamReader(RulesAdminServiceImpl.class.getResourceAsStream("/seed.txt"), StandardCharsets.UTF_8)) {
			for (Seed.Row row : Seed.parse(in, store.today).rows("rules")) {
				String key = key(row.enumValue(RuleCategory.class, "category"));
				String table = store.documents.containsKey(key) ? new String(store.documents.get(key), StandardCharsets.UTF_8)
						: "Rule\tCondition\tAction\n";
				table += row.required("rule") + "\t" + row.text("condition") + "\t" + row.text("action") + "\n";
				store.documents.put(key, table.getBytes(StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public BooleanResultWithMessage recompileRules(UserDTO user, RuleCategory category, byte[] rulesFile) {
		if (rulesFile == null || rulesFile.length == 0) {
			return new BooleanResultWithMessage(false, "The " + category.getDescription() + " rules file is empty");
		}
		store.documents.put(key(category), rulesFile);
		store.info(category.getDescription() + " rules recompiled from " + rulesFile.length + " bytes uploaded by " + user.getUsername());
		return new BooleanResultWithMessage(true, category.getDescription() + " rules recompiled");
	}

	/** The current rules file, or null when the category has none. */
	@Override
	public byte[] retrieveCurrentRules(UserDTO user, RuleCategory category) {
		return store.documents.get(key(category));
	}

	private static String key(RuleCategory category) {
		return "rules " + category;
	}
}
