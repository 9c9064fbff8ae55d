// Part of the Realtime Database replacement (Repo): what the backend serves before any client writes, in its plainest form.
package com.google.firebase.database

/**
 * The server's content the app reads and never writes: the avatar builder's parts (`/avatarBuilder`: the names of
 * the avatar and accessory images of Storage's avatar folder, and the background colours), and the Explore articles
 * of `exploreContent/v2/<language>` (English), one category with one subcategory of a text article and a quiz, and one
 * plain article for each reading activity of the cessation programme (the article ids of `CPPage.Model`).
 */
internal const val SEED = """
{"avatarBuilder": {"avatars": ["default", "bear", "fox"], "colors": ["F1F1F1", "FFD166", "06D6A0"],
  "accessories": ["none", "cap", "glasses"]},
"exploreContent": {"v2": {"en": {
  "common": {
    "categories": [{"id": "understand", "title": "Understand your addiction", "content": [
      {"id": "cravings", "color": "blue", "title": "Cravings", "desc": "Why cravings come and how they pass",
       "img": "cravings.svg", "content": ["whatIsACraving", "cravingsQuiz"]}]}],
    "articles": {
      "whatIsACraving": {"id": "whatIsACraving", "color": "blue", "img": "craving.svg", "title": "What is a craving?", "type": "text"},
      "cravingsQuiz": {"id": "cravingsQuiz", "color": "green", "img": "quiz.svg", "title": "Cravings quiz", "type": "quizz"}
    }
  },
  "details": {
    "whatIsACraving": {"title": "What is a craving?", "components": [
      {"type": "text", "style": "subHeader", "value": "A wave that passes"},
      {"type": "text", "style": "content", "value": "A craving seldom lasts more than a few minutes: wait, breathe, drink a glass of water."}]},
    "cravingsQuiz": {"presentations": [{"header": "Cravings quiz", "image": "quiz.svg", "text": "One question on cravings."}], "inputs": [
      {"id": "p1", "type": "selectableList", "question": "How long does a craving last?",
       "items": [{"id": 1, "value": "A few minutes"}, {"id": 2, "value": "A whole day"}], "solution": [1],
       "explanation": "A craving peaks and passes within minutes."}],
      "feedback": {"header": "Quiz done", "image": "quiz.svg", "text": "Your score:", "score": {"s0": "Read the article again.", "s1": "Well done!"}}},
    "theCompass": {"title": "The compass", "components": [{"type": "text", "style": "content", "value": "Your reasons to quit show the way: keep them in sight and each step has a direction."}]},
    "autopilotMode": {"title": "Autopilot mode", "components": [{"type": "text", "style": "content", "value": "Many cigarettes are lit without thinking: noticing them is the first step to change."}]},
    "observing": {"title": "Observing", "components": [{"type": "text", "style": "content", "value": "Watch when, where and why you smoke, without judging yourself."}]},
    "willingness": {"title": "Willingness", "components": [{"type": "text", "style": "content", "value": "Being willing to feel a craving without obeying it makes it lose its hold."}]},
    "behavioralD": {"title": "Behavioural dependence", "components": [{"type": "text", "style": "content", "value": "Habits tie smoking to places, times and gestures: change the routine and the link weakens."}]},
    "cognitiveD": {"title": "Cognitive dependence", "components": [{"type": "text", "style": "content", "value": "Beliefs about smoking, such as 'it calms me', keep the habit going: question them."}]},
    "physicalD": {"title": "Physical dependence", "components": [{"type": "text", "style": "content", "value": "Nicotine makes the body ask for more; the withdrawal symptoms fade within weeks."}]},
    "actConscious": {"title": "Acting consciously", "components": [{"type": "text", "style": "content", "value": "Choose what you do, rather than letting the habit choose for you."}]},
    "describe": {"title": "Describe", "components": [{"type": "text", "style": "content", "value": "Putting words on a craving, its feelings and thoughts, gives you distance from it."}]},
    "theGoal": {"title": "The goal", "components": [{"type": "text", "style": "content", "value": "A clear, concrete goal helps you keep going when it gets hard."}]},
    "theObstacles": {"title": "The obstacles", "components": [{"type": "text", "style": "content", "value": "Foresee the situations that will test you and plan how you will face them."}]},
    "nicotine": {"title": "Nicotine", "components": [{"type": "text", "style": "content", "value": "Nicotine is what makes tobacco addictive; it leaves the body within a few days."}]},
    "withdrawal": {"title": "Withdrawal", "components": [{"type": "text", "style": "content", "value": "Irritability, restlessness and cravings are signs that the body is healing."}]},
    "pavlovConditionning": {"title": "Conditioning", "components": [{"type": "text", "style": "content", "value": "Like Pavlov's dogs, we learn to want a cigarette when its usual cues appear."}]},
    "innerAlarm": {"title": "The inner alarm", "components": [{"type": "text", "style": "content", "value": "Stress and emotions can ring an inner alarm that calls for a cigarette."}]},
    "externalStimuli": {"title": "External stimuli", "components": [{"type": "text", "style": "content", "value": "Coffee, friends or a break can all trigger a craving: spot your own."}]},
    "fear": {"title": "Fear", "components": [{"type": "text", "style": "content", "value": "Being afraid of quitting is normal; naming the fear makes it smaller."}]},
    "fearReactions": {"title": "Reactions to fear", "components": [{"type": "text", "style": "content", "value": "Fear can make us avoid, delay or give up: notice how it acts on you."}]},
    "almostThere": {"title": "Almost there", "components": [{"type": "text", "style": "content", "value": "You have prepared well: the quit day is close."}]},
    "takeAction": {"title": "Take action", "components": [{"type": "text", "style": "content", "value": "Set your quit date and put your plan into practice."}]}
  }
}}}}
"""
