/*
 * Assembles a hard-coded list of VirtualTag definitions and returns it from one static method,
 * which builds a new ArrayList and new tag objects on every call. Each entry gets the
 * topFilterName argument, a category string, a tag name, a VirtualTag type constant, a default
 * value and a boolean flag. Entries appear in the order they are added. The first few tags go
 * through reusable locals so that a tooltip, value lists or the simple and strict flags can be set
 * before each is added. All later tags are built and added in single statements, with the final
 * flag false for the first 15 entries and true for the remaining 288.
 */
package com.hp.uca.expert.gui;

import com.hp.uca.expert.config.VirtualTag;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no fields, and no instance is needed. Its only member is a static factory, so callers
 * reach it through the class name and there is no state to set up or reset between calls.
 */
public class MockService {
	/**
	 * Builds its result by constructing each VirtualTag in a fixed source order and appending it,
	 * so the returned order is exactly the order of the add calls below. topFilterName is passed
	 * unchanged as the first constructor argument of every entry, so all 303 returned tags carry
	 * it. No check is made on it here, so a null value is passed along as is.
	 */
	public static List<VirtualTag<?>> getVirtualTagsNoCateg(String vpNameVersion, String scenarioName, String topFilterName) {
		// A local list, so each caller owns its result: adding, removing or reordering entries in
		// one returned list does not touch a list returned by another call. The wildcard element
		// type lets tags with String, Long and Boolean defaults share one list.
		List<VirtualTag<?>> result = new ArrayList<>();

		// Built into a typed local rather than inline because it needs setter calls before it is
		// added. Its type is Text and its default is null. Like InfoAlarm further down, its name
		// has no dot in it.
		VirtualTag<String> vTag = new VirtualTag<>(topFilterName, "General", "Id", VirtualTag.Text, null, false);
		// The tooltip says a simple tag has no value, which matches the null default passed just
		// above; keep the two in step if either changes.
		vTag.setTooltip("This is a SimpleTag, so there is no value !");
		// Only this tag is marked with setSimpleTag(true); no other entry in the list calls it.
		vTag.setSimpleTag(true);
		// Added only after all its setters have run. Because vTag is reassigned several times
		// below, each add has to happen before the next assignment, or the earlier object would
		// never reach the list.
		result.add(vTag);

		// Numeric enum sample: a VirtualTag<Long> with default 25L whose value list is filled
		// right after. Every number in this block is a long literal, in step with the Long type
		// argument on the declaration.
		VirtualTag<Long> vTagNum = new VirtualTag<>(topFilterName, "General", "General.EnumTagNumeric", VirtualTag.Numeric, 25L, false);
		// An empty list is installed before any value is added. The adds that follow go through
		// getValues() on the tag, so they rely on this call having run first.
		vTagNum.setValues(new ArrayList<>());
		// Five values go in, in ascending order: -1, 0, 2, 4, 6.
		vTagNum.getValues().add(-1L);
		vTagNum.getValues().add(0L);
		vTagNum.getValues().add(2L);
		vTagNum.getValues().add(4L);
		vTagNum.getValues().add(6L);
		// This add has to stay before the reassignment below. vTagNum is reused for the next tag,
		// and adding after that reassignment would drop this tag and add the second one twice.
		result.add(vTagNum);

		// Same five values as the tag above, but with the NumericPositive type constant and its
		// own name. A new empty ArrayList is handed over again instead of the previous one, so
		// each of the two tags is given a separate list object.
		vTagNum = new VirtualTag<>(topFilterName, "General", "General.EnumTagNumericPositive", VirtualTag.NumericPositive, 25L, false);
		vTagNum.setValues(new ArrayList<>());
		vTagNum.getValues().add(-1L);
		vTagNum.getValues().add(0L);
		vTagNum.getValues().add(2L);
		vTagNum.getValues().add(4L);
		vTagNum.getValues().add(6L);
		result.add(vTagNum);

		// Boolean enum with default false and a fresh value list filled below.
		VirtualTag<Boolean> vTagBool = new VirtualTag<>(topFilterName, "General", "General.EnumTagBoolean", VirtualTag.Boolean, false, false);
		vTagBool.setValues(new ArrayList<>());
		vTagBool.getValues().add(true);
		// A null sits between true and false, so the list has three entries in the order true,
		// null, false. Anything that reads these values has to cope with a null element.
		vTagBool.getValues().add(null);
		vTagBool.getValues().add(false);
		result.add(vTagBool);

		// Text enum with default selectedValue. vTag is reused here, which is only correct because
		// the first tag was already added to the list.
		vTag = new VirtualTag<>(topFilterName, "General", "General.EnumTagTextStrict", VirtualTag.Text, "selectedValue", false);
		// setStrictEnum(true) is called only on this tag. The LongText enum that follows also gets
		// a value list but no such call.
		vTag.setStrictEnum(true);
		vTag.setValues(new ArrayList<>());
		vTag.getValues().add("value1");
		vTag.getValues().add("value2");
		vTag.getValues().add("value3");
		vTag.getValues().add("value4");
		vTag.getValues().add("value5");
		result.add(vTag);

		// LongText enum whose default, selectedLongValue, is also one of its five values, placed
		// third in the list.
		vTag = new VirtualTag<>(topFilterName, "General", "General.EnumTagLongText", VirtualTag.LongText, "selectedLongValue", false);
		vTag.setValues(new ArrayList<>());
		vTag.getValues().add("value1");
		vTag.getValues().add("value2");
		vTag.getValues().add("selectedLongValue");
		vTag.getValues().add("value4");
		vTag.getValues().add("value5");
		result.add(vTag);

		// This and the next two tags use the CypherQuery, Mapper and RegExp types with string
		// defaults and no setters. They pass through vTag and are added at once, with the same
		// effect as an inline add.
		vTag = new VirtualTag<>(topFilterName, "General", "General.EnumTagCypherQuery", VirtualTag.CypherQuery, "CypherQueryRef", false);
		result.add(vTag);

		vTag = new VirtualTag<>(topFilterName, "General", "General.EnumTagMapper", VirtualTag.Mapper, "MapperRef", false);
		result.add(vTag);

		// The RegExp default is handed over as a plain string; nothing in this method compiles or
		// checks the pattern.
		vTag = new VirtualTag<>(topFilterName, "General", "General.EnumTagRegExp", VirtualTag.RegExp, "this (.*) match", false);
		result.add(vTag);

		// From here on, each entry is constructed and added in one statement with no local
		// variable, since none needs a setter. These three repeat the types and defaults of the
		// three tags above, under names without the Enum prefix.
		result.add(new VirtualTag<>(topFilterName, "General", "General.TagCypherQuery", VirtualTag.CypherQuery, "CypherQueryRef", false));
		result.add(new VirtualTag<>(topFilterName, "General", "General.TagMapper", VirtualTag.Mapper, "MapperRef", false));
		result.add(new VirtualTag<>(topFilterName, "General", "General.TagRegExp", VirtualTag.RegExp, "this (.*) match", false));
		// LongText entry with default SameMatchMapper. Its category is Similarity rather than the
		// General used by the entries before it.
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation", VirtualTag.LongText, "SameMatchMapper", false));
		// These two TimeWindow entries share a category with the TimeWindow entries added much
		// later. Entries of one category are not kept together in the list, so any grouping by
		// category has to collect them rather than rely on them being adjacent.
		result.add(new VirtualTag<>(topFilterName, "TimeWindow", "TimeWindow.Before", VirtualTag.Numeric, 25L, false));
		// Last entry whose final constructor argument is false. The 15 entries up to here (nine
		// via locals, six inline) all pass false, and every entry from the next one on passes
		// true.
		result.add(new VirtualTag<>(topFilterName, "TimeWindow", "TimeWindow.BeforePositive", VirtualTag.NumericPositive, 25L, false));

		// From here the last argument is true for each remaining entry. InfoAlarm has no dot in
		// its name even though its category is General.
		result.add(new VirtualTag<>(topFilterName, "General", "InfoAlarm", VirtualTag.Boolean, false, true));
		// The Similarity entries mix Boolean flags defaulting to false with Text entries.
		// R1FixedString is the only non-null Text default in this group.
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation.FromMapper", VirtualTag.Text, "R1FixedString", true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.SameProbableCause", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.SameAlarmType", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.SameSeverity", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.SameSpecificProblem", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.SameAdditionalText", VirtualTag.Boolean, false, true));
		// Five Similarity.Relation.GetKey entries follow, all Text with a null default. A consumer
		// has to accept null defaults for these too, not just for the simple tag at the top.
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation.GetKey.FromAttribute", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation.GetKey.FromMapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation.GetKey.FromCsvFile", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation.GetKey.FromCsvFile.SourceColumnName", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "Similarity", "Similarity.Relation.GetKey.FromCsvFile.TargetColumnName", VirtualTag.Text, null, true));
		// Cell category: two Text entries with null defaults.
		result.add(new VirtualTag<>(topFilterName, "Cell", "Cell.Id.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "Cell", "Cell.Total.Mapper", VirtualTag.Text, null, true));

		// ProblemAlarm.PreConditions group. Every entry here has that same category string, while
		// the names start with ProblemAlarm.Creation, so the category is not a prefix of the name.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation", VirtualTag.Boolean, false, true));
		// Numeric defaults in this group are 1L for MinNbOfActiveAlarms, 0L for Creation.Delay and
		// -1L for the other six numeric entries.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.MinNbOfActiveAlarms", VirtualTag.Numeric, 1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.MinNbOfAllAlarms", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.MaxNbOfAllAlarms", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.MinNbOfManagedEntities", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.Delay", VirtualTag.Numeric, 0L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.ThisAlarm.PriorityRank", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.MandatoryAlarm.Total", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.MandatoryAlarm.ThisAlarmNumber", VirtualTag.Numeric, -1L, true));
		// Six Creation.SubAlarms entries in One, All and Iterative forms, then four InfoAlarms
		// entries. All ten are Text with a null default.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.SubAlarms.One.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.SubAlarms.One.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.SubAlarms.All.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.SubAlarms.All.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.SubAlarms.Iterative.Match.Expression", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.SubAlarms.Iterative.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.InfoAlarms.One.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.InfoAlarms.One.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.InfoAlarms.All.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.PreConditions", "ProblemAlarm.Creation.InfoAlarms.All.NoMatch.Mapper", VirtualTag.Text, null, true));

		// ProblemAlarm.Content group. ReferenceAlarm and ProblemEntity use the Mapper type with
		// the string defaults Trigger and undefined.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.ReferenceAlarm", VirtualTag.Mapper, "Trigger", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.ProblemEntity", VirtualTag.Mapper, "undefined", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.ProblemEntity.FromMapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.ProblemEntity.TeMIPClass", VirtualTag.Text, "RADIOBASE_2G", true));
		// Severity and Severity.Value are both Mapper entries: the parent defaults to Value and
		// the child holds CRITICAL. AlarmType and ProbableCause below use the same
		// parent-with-Value pattern, but with Text for both parent and child.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.Severity", VirtualTag.Mapper, "Value", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.Severity.Value", VirtualTag.Mapper, "CRITICAL", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.Severity.Iterative.Match.Expression", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.Severity.Iterative.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.EventTime", VirtualTag.Text, "Trigger", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AlarmType", VirtualTag.Text, "Value", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AlarmType.Value", VirtualTag.Text, "CommunicationsAlarm", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.ProbableCause", VirtualTag.Text, "Value", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.ProbableCause.Value", VirtualTag.Text, "LossOfFrame", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText", VirtualTag.Text, "Trigger", true));
		// The AdditionalText options are set out as follows. RefreshPeriod is Numeric with -1L,
		// and the three flags after it default to false. The remaining five are Text with null
		// defaults.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.RefreshPeriod", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.CountActive", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.CountAll", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.FirstLineOnlyOfRefAT", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.MatchingSubstringOfRefAT", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.FixString", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.SubAlarms.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.Iterative.Match.Expression", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Content", "ProblemAlarm.Creation.AdditionalText.Iterative.Match.Mapper", VirtualTag.Text, null, true));

		// Six ProblemAlarm.Termination delay entries, each Numeric with default -1L.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination", "ProblemAlarm.Termination.AfterCreation.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination", "ProblemAlarm.Termination.AfterClearance.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination", "ProblemAlarm.Termination.AfterHandling.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination", "ProblemAlarm.Termination.AfterAck.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination", "ProblemAlarm.Termination.AfterTimeWindow.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination", "ProblemAlarm.Termination.AfterReferenceAlarm.Delay", VirtualTag.Numeric, -1L, true));
		// On this line and the next two, the category and the name are the same string. The
		// Clearance.Delay entry after them shares the Clearance.Policy category under a different
		// name.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Termination.Policy", "ProblemAlarm.Termination.Policy", VirtualTag.Text, "TerminateAllCleared", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Acknowledgement.Policy", "ProblemAlarm.Acknowledgement.Policy", VirtualTag.Text, "AcknowledgeAll", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Clearance.Policy", "ProblemAlarm.Clearance.Policy", VirtualTag.Text, "AllAreCleared", true));
		// Clearance.Delay defaults to 0L, unlike the -1L termination delays above. It is followed
		// by four Clearance.SubAlarms Text entries with null defaults.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Clearance.Policy", "ProblemAlarm.Clearance.Delay", VirtualTag.Numeric, 0L, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Clearance.Policy", "ProblemAlarm.Clearance.SubAlarms.One.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Clearance.Policy", "ProblemAlarm.Clearance.SubAlarms.One.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Clearance.Policy", "ProblemAlarm.Clearance.SubAlarms.All.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.Clearance.Policy", "ProblemAlarm.Clearance.SubAlarms.All.NoMatch.Mapper", VirtualTag.Text, null, true));
		// This policy defaults to None with a capital N, while many later Text entries default to
		// lowercase none. Both spellings occur as defaults in this list, and they are different
		// strings.
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.AdditionalText.Propagation.Policy", "ProblemAlarm.AdditionalText.Propagation.Policy", VirtualTag.Text, "None", true));
		result.add(new VirtualTag<>(topFilterName, "ProblemAlarm.AdditionalText.Propagation.Policy", "ProblemAlarm.AdditionalText.Propagation.Match", VirtualTag.Text, null, true));

		// Six SubAlarms inclusion entries, then five exclusion entries below. All are Text with
		// null defaults except IfAlreadyInAGroupOfThisType, a Boolean defaulting to false.
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Inclusion.Preconditions", "SubAlarms.Include.One.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Inclusion.Preconditions", "SubAlarms.Include.One.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Inclusion.Preconditions", "SubAlarms.Include.All.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Inclusion.Preconditions", "SubAlarms.Include.All.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Inclusion.Preconditions", "SubAlarms.Include.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Inclusion.Preconditions", "SubAlarms.Include.NoMatch.Mapper", VirtualTag.Text, null, true));

		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Exclusion.Preconditions", "SubAlarms.Exclude.IfAlreadyInAGroupOfThisType", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Exclusion.Preconditions", "SubAlarms.Exclude.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Exclusion.Preconditions", "SubAlarms.Exclude.NoMatch.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Exclusion.Preconditions", "SubAlarms.Exclude.FromWM.Match.Mapper", VirtualTag.Text, null, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms.Exclusion.Preconditions", "SubAlarms.Exclude.FromWM.NoMatch.Mapper", VirtualTag.Text, null, true));

		// SubAlarms group: seven Numeric entries defaulting to -1L, and one Boolean,
		// CheckOwnership, defaulting to false.
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.PriorityRank", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.Termination.AfterTimeWindow.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.Termination.AfterClearance.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.Acknowledgement.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.Acknowledgement.AfterProblemAlarmCreation.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.Clear.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.Mark.Candidate.Duration", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "SubAlarms", "SubAlarms.CheckOwnership", VirtualTag.Boolean, false, true));

		// Second TimeWindow block. After defaults to 25L, the same value as TimeWindow.Before near
		// the top. The acknowledgement variant uses -1L, and Activation is Text with a null
		// default.
		result.add(new VirtualTag<>(topFilterName, "TimeWindow", "TimeWindow.After", VirtualTag.Numeric, 25L, true));
		result.add(new VirtualTag<>(topFilterName, "TimeWindow", "TimeWindow.OnProblemAlarmAcknowledgement.After", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "TimeWindow", "TimeWindow.Activation", VirtualTag.Text, null, true));

		// Delaying: two Numeric entries, both -1L.
		result.add(new VirtualTag<>(topFilterName, "Delaying", "Delaying.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Delaying", "Delaying.Priority", VirtualTag.Numeric, -1L, true));

		// Group.EndOfGrowth flags: Closed and Alarms.None default to true, while Terminated and
		// Cleared default to false.
		result.add(new VirtualTag<>(topFilterName, "Group.EndOfGrowth", "Group.EndOfGrowth.ProblemAlarm.Terminated", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Group.EndOfGrowth", "Group.EndOfGrowth.ProblemAlarm.Closed", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Group.EndOfGrowth", "Group.EndOfGrowth.ProblemAlarm.Cleared", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Group.EndOfGrowth", "Group.EndOfGrowth.Alarms.None", VirtualTag.Boolean, true, true));

		// The EscalateAlarm entries run through ScriptNb below. The Severity default here is
		// spelled Critical, while ProblemAlarm.Creation.Severity.Value above holds CRITICAL.
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Severity", VirtualTag.Mapper, "Critical", true));

		// Of these four flags, only RefreshTime defaults to true.
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.RefreshTime", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Regenerate", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Duplicate", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.AutoAcknowledgement", VirtualTag.Boolean, false, true));

		// Mark defaults to true. Its Attribute, Value and Mapper entries are Text: Attribute
		// defaults to Additional_Text and the other two to none.
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Mark", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Mark.Attribute", VirtualTag.Text, "Additional_Text", true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Mark.Value", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.Mark.Mapper", VirtualTag.Text, "none", true));

		// EscalateAlarm.If is a Mapper entry defaulting to none; ScriptNb is Numeric with -1L.
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.If", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "EscalateAlarm", "EscalateAlarm.ScriptNb", VirtualTag.Numeric, -1L, true));

		// Ticketing.OnProblemAlarm: twelve entries covering delays, iterative match settings,
		// minimum severity, state flags and propagation.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.OnProblemAlarm.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.OnProblemAlarm.Iterative.Match.Expression", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.OnProblemAlarm.Iterative.Match.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.OnProblemAlarm.MinSeverity", VirtualTag.Mapper, "Warning", true));
		// Delay.Max is the only NumericPositive entry among those passing true, with default
		// 36000L. Its counterpart Ticketing.OnThisAlarm.Delay.Max below is plain Numeric with -1L.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.OnProblemAlarm.Delay.Max", VirtualTag.NumericPositive, 36000L, true));
		// These three flags default to true. The names under this category start with
		// Ticketing.ProblemAlarm or Ticketing.Propagation, not Ticketing.OnProblemAlarm, so the
		// category cannot be read off the name.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.ProblemAlarm.OneTicketOnly", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.ProblemAlarm.NetworkState.OnlyIfNotCleared", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.ProblemAlarm.ProblemState.OnlyIfNotHandled", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.ProblemAlarm.OperatorState.OnlyIf", VirtualTag.Mapper, "None", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.Propagation.FromProblemAlarm", VirtualTag.Mapper, "None", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.Propagation.FromProblemAlarm.Iterative.Match.Expression", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnProblemAlarm", "Ticketing.Propagation.FromProblemAlarm.Iterative.Match.Mapper", VirtualTag.Text, "none", true));

		// Ticketing.OnThisAlarm: fourteen entries that largely mirror the problem-alarm block
		// above. It adds IsTicketable and SubAlarms.CanHaveDifferentTickets.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.ThisAlarm.IsTicketable", VirtualTag.Boolean, true, true));
		// Delay defaults to 420L here, whereas the problem-alarm Delay above defaults to -1L.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.OnThisAlarm.Delay", VirtualTag.Numeric, 420L, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.OnThisAlarm.Iterative.Match.Expression", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.OnThisAlarm.Iterative.Match.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.OnThisAlarm.MinSeverity", VirtualTag.Mapper, "Warning", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.OnThisAlarm.Delay.Max", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.SubAlarms.CanHaveDifferentTickets", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.ThisAlarm.OneTicketOnly", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.ThisAlarm.NetworkState.OnlyIfNotCleared", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.ThisAlarm.ProblemState.OnlyIfNotHandled", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.ThisAlarm.OperatorState.OnlyIf", VirtualTag.Mapper, "None", true));
		// Propagation.FromThisAlarm defaults to ToAllSubAlarms, while Propagation.FromProblemAlarm
		// above defaults to None.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.Propagation.FromThisAlarm", VirtualTag.Mapper, "ToAllSubAlarms", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.Propagation.FromThisAlarm.Iterative.Match.Expression", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.OnThisAlarm", "Ticketing.Propagation.FromThisAlarm.Iterative.Match.Mapper", VirtualTag.Text, "none", true));

		// Ticket unicity: a Mapper policy, then 18 pairs. Each pair is a Boolean scope flag
		// followed by a Text entry with the same scope plus AlarmCategory in its name and a
		// default of none.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketUnicityPolicy", VirtualTag.Mapper, "DoNothingIfAReferenceTicketExists", true));
		// ProblemEntity and ManagedEntity are the only scope flags here that default to true;
		// every other scope flag in this group is false.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerProblemEntity", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerProblemEntityAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerSite", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerSiteAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerCell", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerCellAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerUFN", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerUFNAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerUFO", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerUFOAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerGeoCoordinates", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerGeoCoordinatesAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerAffectedObject", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerAffectedObjectAndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity", VirtualTag.Boolean, true, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityAndAlarmCategory", VirtualTag.Text, "none", true));
		// Managed-entity levels 1 to 10 follow. The Boolean names use _LevelN while the paired
		// Text names use LN; for example, _Level1 pairs with ManagedEntityL1AndAlarmCategory. Code
		// that builds these names has to use both spellings.
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level1", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL1AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level2", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL2AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level3", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL3AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level4", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL4AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level5", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL5AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level6", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL6AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level7", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL7AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level8", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL8AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level9", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL9AndAlarmCategory", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntity_Level10", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "Ticketing.TicketUnicityPolicy", "Ticketing.TicketIsUniquePerManagedEntityL10AndAlarmCategory", VirtualTag.Text, "none", true));

		// Scripting: a Total entry defaulting to -1L, then three 15-entry blocks for scripts 1, 2
		// and 3, giving 46 entries in all (1 + 3 × 15).
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.Total", VirtualTag.Numeric, -1L, true));
		// Each script block has the same shape: Name, Parameter.Total (-1L), success and failure
		// substrings and mappers, When (Mapper), When.Delay (Text, not Numeric), Parameter.Mapper,
		// and FixString/Alarm pairs for parameters 1 to 3. Every Text and Mapper default in the
		// block is none.
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Name", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.Total", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Output.Success.Substring", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Output.Failure.Substring", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Output.Success.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Output.Failure.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.When", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.When.Delay", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.1.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.1.Alarm", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.2.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.2.Alarm", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.3.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.1.Parameter.3.Alarm", VirtualTag.Text, "none", true));
		// Script 2 repeats the script 1 block with only the index changed. Adding another script
		// means copying all 15 entries with the next index.
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Name", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.Total", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Output.Success.Substring", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Output.Failure.Substring", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Output.Success.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Output.Failure.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.When", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.When.Delay", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.1.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.1.Alarm", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.2.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.2.Alarm", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.3.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.2.Parameter.3.Alarm", VirtualTag.Text, "none", true));
		// Script 3 is the last block. The blocks are written out in full rather than generated in
		// a loop, so each index appears literally in its names.
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Name", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.Total", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Output.Success.Substring", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Output.Failure.Substring", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Output.Success.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Output.Failure.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.When", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.When.Delay", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.1.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.1.Alarm", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.2.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.2.Alarm", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.3.FixString", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Scripting", "Scripting.3.Parameter.3.Alarm", VirtualTag.Text, "none", true));

		// Passthrough actions: a Total entry with -1L, then blocks of Mapper (Text), When (Mapper)
		// and When.Delay (Text) for indexes 1 to 3, ten entries in total.
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.Total", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.1.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.1.When", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.1.When.Delay", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.2.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.2.When", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.2.When.Delay", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.3.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.3.When", VirtualTag.Mapper, "none", true));
		result.add(new VirtualTag<>(topFilterName, "Action.Passthrough", "Action.Passthrough.3.When.Delay", VirtualTag.Text, "none", true));

		// FileSending on this alarm
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmCreation.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		// With the line above, six RemoteFileName mappers for this alarm, in the event order
		// Creation, Clearance, Handling, Closure, Acknowledgement, Termination. The templates,
		// flags and delays below repeat that order.
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClearance.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmHandling.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClosure.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmAcknowledgement.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmTermination.RemoteFileName.Mapper", VirtualTag.Text, "none", true));

		// Content templates: Text with default none, one per event in the same order.
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmCreation.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClearance.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmHandling.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClosure.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmAcknowledgement.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmTermination.RemoteFileContent.Template", VirtualTag.Text, "none", true));

		// An on/off flag per event, each defaulting to false.
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmCreation", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClearance", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmHandling", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClosure", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmAcknowledgement", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmTermination", VirtualTag.Boolean, false, true));

		// Per-event delays, each -1L. These close the 24 entries for FileSending.OnThisAlarm (4
		// kinds × 6 events).
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmCreation.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClearance.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmHandling.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmClosure.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmAcknowledgement.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnThisAlarm", "FileSending.OnThisAlarmTermination.Delay", VirtualTag.Numeric, -1L, true));

		// FileSending on ProblemAlarm
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmCreation.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		// The problem-alarm block mirrors the this-alarm block above, with the same four kinds of
		// entry and the same six events in the same order. OnProblemAlarm replaces OnThisAlarm in
		// both the category and the names.
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClearance.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmHandling.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClosure.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmAcknowledgement.RemoteFileName.Mapper", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmTermination.RemoteFileName.Mapper", VirtualTag.Text, "none", true));

		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmCreation.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClearance.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmHandling.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClosure.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmAcknowledgement.RemoteFileContent.Template", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmTermination.RemoteFileContent.Template", VirtualTag.Text, "none", true));

		// Per-event flags for the problem alarm, all false.
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmCreation", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClearance", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmHandling", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClosure", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmAcknowledgement", VirtualTag.Boolean, false, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmTermination", VirtualTag.Boolean, false, true));

		// Per-event delays for the problem alarm, all -1L, completing another 24 entries.
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmCreation.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClearance.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmHandling.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmClosure.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmAcknowledgement.Delay", VirtualTag.Numeric, -1L, true));
		result.add(new VirtualTag<>(topFilterName, "FileSending.OnProblemAlarm", "FileSending.OnProblemAlarmTermination.Delay", VirtualTag.Numeric, -1L, true));

		// Remote Protocol
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.RemoteCopyScript", VirtualTag.LongText, "/var/opt/PbD-Autonomy/pbd_autonomy_scripts/copyFileOnRemote.sh", true));
		// Remote copy settings under the FileSending category. Apart from the LongText script path
		// on the line above, all eight entries here are Text with string defaults.
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.RemoteCopyType", VirtualTag.Text, "rcp", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.RemoteCheckType", VirtualTag.Text, "rsh", true));
		// LocalDirectory and RemoteDirectory have the same default directory string.
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.LocalDirectory", VirtualTag.Text, "/tmp", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.RemoteDirectory", VirtualTag.Text, "/tmp", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.RemoteIPAddress", VirtualTag.Text, "none", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.User", VirtualTag.Text, "temip", true));
		result.add(new VirtualTag<>(topFilterName, "FileSending", "FileSending.Password", VirtualTag.Text, "<PASSWORD>", true));

		// SiteDown.MaxMinorRatio is Numeric with default -1L. It is the last entry and brings the
		// list to 303 tags.
		result.add(new VirtualTag<>(topFilterName, "SiteDown", "SiteDown.MaxMinorRatio", VirtualTag.Numeric, -1L, true));

		// Returns the ArrayList built above as is, not wrapped or copied, so callers get a mutable
		// list.
		return result;
	}

}
