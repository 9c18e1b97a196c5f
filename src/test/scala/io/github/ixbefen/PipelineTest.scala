/*
 * Runs small pipelines built on a three-row numbers step. They check that SQL steps read earlier
 * results through their temp views, that StepFunctional steps read them through State, and that
 * only targeted steps are written to Hive under the prefix.
 */
package io.github.ixbefen

import org.junit.Assert.assertEquals
import org.junit.Test

class PipelineTest {

  val numbers = Step("numbers", spark => {
    import spark.implicits._
    Seq((8, "bat"), (64, "mouse"), (-27, "horse")).toDF("number", "word")
  })

  @Test def sqlStepReadsEarlierStepsByName(): Unit = {
    val joined = Step("joined", spark => spark.sql(
      "select n.number, n.word, m.number as n2 from numbers n left join numbers m on n.number == m.number"))
    val state = DataProcessingApp("pipeline", DataProcessingConf(), Seq(numbers, joined)).run()

    assertEquals(3, state("numbers").count())
    assertEquals(0, state("joined").filter("n2 is null or n2 != number").count())
    assertEquals(3, state("joined").count())
  }

  @Test def functionalStepReadsStateAndSpark(): Unit = {
    val doubled = new StepFunctional("doubled", state => {
      import state.spark.implicits._
      // 8, 64 and -27 double to 16, 128 and -54.
      state("numbers").select(($"number" * 2).as("number"))
    })
    val state = DataProcessingApp("functional", DataProcessingConf(), Seq(numbers, doubled)).run()

    assertEquals(Set(16, 128, -54), state("doubled").collect().map(_.getInt(0)).toSet)
  }

  @Test def targetsAreSavedUnderPrefixAndOverwritten(): Unit = {
    val b = Step("b", spark => spark.sql("select number from numbers where number > 0"))
    val c = Step("c", spark => spark.sql("select word from numbers"))
    val conf = DataProcessingConf().setHivePrefix("default.pipeline_").setTargets("numbers,c")
    val app = DataProcessingApp("targets", conf, Seq(numbers, b, c))
    app.run()
    // Running twice checks that SaveMode.Overwrite replaces the saved tables instead of appending,
    // so the counts stay at three.
    val state = app.run()

    assertEquals(Map("numbers" -> "saved", "b" -> "computed", "c" -> "saved"), state.records.mapValues(_.status))
    assertEquals(3, state.spark.table("default.pipeline_numbers").count())
    assertEquals(3, state.spark.table("default.pipeline_c").count())
    // b is not in the targets, so it is only computed and gets no table.
    assertEquals(false, state.spark.catalog.tableExists("default.pipeline_b"))
  }
}
